/*
 * Shows the looks of the category in Data.currentLooksCategory one at a time in a three-slot
 * ViewFlipper, either as a grid of the look's items or as a single look image. onCreate requests
 * the first batch through SSLooksQueryTask, which calls back into parseLooks to append looks and
 * mark one look per batch with initiatesFetch. When updateContents lands on a marked look, the
 * next batch is requested. The fetching flag blocks flipping until parseLooks finishes. Sharing
 * first writes an image to a cache file through the image tasks, whose callbacks open the share
 * dialog. Adding a look as an outfit runs run() on a worker thread, which reports progress to the
 * main thread through handler.
 */
package com.ixlelix.stylishgirl.activities.fashionlounge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.activities.FBookActivity;
import com.ixlelix.stylishgirl.activities.ShareAdapter;
import com.ixlelix.stylishgirl.datamodel.Data;
import com.ixlelix.stylishgirl.datamodel.Item;
import com.ixlelix.stylishgirl.datamodel.OutfitItem;
import com.ixlelix.stylishgirl.mm.MemoryManager;
import com.ixlelix.stylishgirl.remote.ImgFromUrlTask;
import com.ixlelix.stylishgirl.remote.ImgFromUrlTaskDelegate;
import com.ixlelix.stylishgirl.remote.ImgFromUrlsTask;
import com.ixlelix.stylishgirl.remote.ImgFromUrlsTaskDelegate;
import com.ixlelix.stylishgirl.remote.SSLooksQueryDelegate;
import com.ixlelix.stylishgirl.remote.SSLooksQueryTask;
import com.ixlelix.stylishgirl.remote.datamodel.SSCategory;
import com.ixlelix.stylishgirl.remote.datamodel.SSItem;
import com.ixlelix.stylishgirl.remote.datamodel.SSLook;
import com.ixlelix.stylishgirl.remote.util.DrawableFetcher;
import com.ixlelix.stylishgirl.remote.util.DrawableManager;
import com.ixlelix.stylishgirl.settings.FLSettings;
import com.ixlelix.stylishgirl.settings.SSettings;
import com.ixlelix.stylishgirl.settings.Settings;
import com.ixlelix.stylishgirl.utils.DisplayUtils;
import com.ixlelix.stylishgirl.utils.GraphicUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own delegate for the look query and for both image-download tasks, and its
 * own Runnable for the worker thread that builds an outfit.
 */
public class SSLooksActivity extends FBookActivity implements SSLooksQueryDelegate,Runnable,
		ImgFromUrlTaskDelegate , ImgFromUrlsTaskDelegate {
	
	/**
	 * Fling limits in pixels, and in pixels per second for velocity: a horizontal move over 120 px
	 * at over 200 px/s flips, and a vertical drift over 250 px cancels the gesture.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    /**
     * Set in onCreate to a third of the display width and passed to every grid adapter, so each
     * grid shows three columns of equal width.
     */
    public static int COLUMN_WIDTH = 0;

	private ViewFlipper viewFlipper;
	private GestureDetector gestureDetector;
    View.OnTouchListener gestureListener;
    private Animation slideLeftIn;
    private Animation slideLeftOut;
    private Animation slideRightIn;
    private Animation slideRightOut;
    
    ImageButton story;
    ImageButton prev;
    ImageButton next;

    /**
     * Index of the flipper slot now on screen, 0 to 2; flipNext moves it 0→1→2→0 and flipPrevious
     * moves it 0→2→1→0.
     */
    private int currentView = 0;
    /**
     * Position in looks of the look on screen; it stays between 0 and maxIndex.
     */
    private int currentIndex = 0;
    /**
     * looks.size() - 1, so it is -1 while no look is loaded; parseLooks recomputes it after every
     * batch.
     */
    private int maxIndex = 0;
    private ArrayList<SSLook> looks;
    
    GridView gzero;
    GridView gone;
    GridView gtwo;
    DrawableManager dm = new DrawableManager();
    /**
     * Set in fetchNewBatch and cleared at the end of parseLooks; flipNext and flipPrevious do
     * nothing while it is set.
     */
    boolean fetching = false;//is it fetching products
    /**
     * Cleared only on a focus gain while at least one look exists, so if the first batch arrives
     * after the first focus, the slot setup waits for a later focus gain.
     */
    boolean firstTime = true;//is this the first time activity gains focus?
    boolean gridMode = true;
    Toast t = null;
    private DrawableFetcher fetcher = new DrawableFetcher();
    /**
     * Set by saveCachedImage after the displayed image is written to the cache file; onResume
     * reads the flag, clears it and restores the image from that file.
     */
    boolean cachedToFile = false;
    private String fileCachePath = null;
    private ProgressDialog pd;
    private String currentItemTitle = "";
    /**
     * Created on the main thread, so messages from the worker thread in run() are handled there.
     * An obj of 0 shows currentItemTitle in the progress dialog, and any other value closes it;
     * msg.what is not read.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	// obj must be an Integer; run() sends 0 for progress and 1 for the end.
        	Integer embeddedMsg = (Integer)msg.obj;
        	if(embeddedMsg.intValue() == 0)
        		pd.setMessage(currentItemTitle);
        	else
        		pd.dismiss();
        }
    };
	
	// set the image to the wait drawable and set the progress bar to visible
    // fire off a download request
    private void setImage(ImageView iv,ProgressBar pb,String imgURLPath){
  		// The wait drawable stays in place until the fetch delivers the real image, so a slow
  		// download shows a placeholder instead of the previous look.
  		iv.setImageDrawable(getResources().getDrawable(R.drawable.wait));
  		if(pb != null ) pb.setVisibility(View.VISIBLE);
  		// The drawable manager gets the view and the progress bar along with the URL; onCreate
  		// turns its cache off, so every call requests the image again.
  		dm.fetchDrawableOnThread(imgURLPath,iv,pb);
  	}
    
    /**
     * Returns without doing anything when the category has no more looks or the device is offline.
     * Otherwise it sets fetching and starts the query task, whose result comes back in parseLooks.
     */
    public void fetchNewBatch(){
    	SSCategory cat = Data.currentLooksCategory;
    	//already maxed out for this category?
    	if(cat.maxedOut ) return;
    	//internet connection test
    	if(!Settings.isOnline()) {
    		DisplayUtils.showNoConnectionError(this);
    		return;
    	}
    	// Set before the task starts, so no flip can move past the current end of looks while the
    	// batch loads.
    	fetching = true; 
    	new SSLooksQueryTask(this, this, cat).execute();			
    }

    //if the fetch flag was set, fetch new batch and reset flag
    private void checkFetchNextBatch()
    {
    	// With no looks loaded, looks.get(currentIndex) would throw, so the check is skipped.
    	if(looks.size() > 0)
    	{
    		SSLook look = looks.get(currentIndex);
    		if(look.initiatesFetch)
    		{
    			// The flag is cleared first, so flipping back onto this look later does not
    			// request the same batch again.
    			look.initiatesFetch = false;
    			fetchNewBatch();
    		}
    	}
    }
    
	/**
	 * The category's looks list is shared with parseLooks, which replaces this.looks with the same
	 * list after each batch. The top-rated category is the only one shown as single images. The
	 * first batch is requested at the end.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sslooks);
		//not using datamanager caches
		dm.useCache = false;
		// The activity always opens on the first look of the category.
		currentIndex = 0;
		//get looks array
		looks = Data.currentLooksCategory.looks;
		//top rated looks are shown as single images
		if(Data.currentLooksCategory == FLSettings.ssTopRatedLookCategory)
			gridMode = false;
		//hook up grid views
		gzero = (GridView) findViewById(R.id.ssgzero);
        // One grid and one image view exist per flipper slot; gridMode decides which of each pair
        // is used.
        gone = (GridView) findViewById(R.id.ssgone);
		gtwo = (GridView) findViewById(R.id.ssgtwo);
        ImageView iv = (ImageView)findViewById(R.id.sslzero);
        
        viewFlipper = (ViewFlipper) findViewById(R.id.sslflipper);

        //animations
        slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
        // The slide animations are set only on each flip. The fades set below apply until the
        // first flip.
        slideLeftOut = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
        slideRightIn = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
        slideRightOut = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);

        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));  
       
        //check max looks available
        maxIndex = looks.size() - 1;
        // A negative index means no look is loaded yet; then no first image is requested here.
        if(maxIndex >= 0)
        {
	        // Slot 0 shows currentIndex 0 at start; in grid mode onWindowFocusChanged hides this
	        // image view again.
	        setImage(iv,(ProgressBar)findViewById(R.id.progress_l_zero),looks.get(currentIndex).image);
        } 	
        //gesture detector
        gestureDetector = new GestureDetector(new MyGestureDetector());
	    gestureListener = new View.OnTouchListener() {
	        public boolean onTouch(View v, MotionEvent event) {
	            return gestureDetector.onTouchEvent(event);
	        }
	    };
				
	    prev = (ImageButton) findViewById(R.id.ssLooksMenuBack);
    	// Each button checks the connection at click time and shows the no-connection dialog
    	// instead of acting when offline.
    	prev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              if(!Settings.isOnline()) 
            	  noInternetDialog();
              else
            	  flipPrevious();
            }
        });
    	next = (ImageButton) findViewById(R.id.ssLooksMenuNext);
    	next.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	if(!Settings.isOnline()) 
              		  noInternetDialog();
                	else
                		flipNext();
	            }
        });

    	story = (ImageButton) findViewById(R.id.ssLookStory);
    	story.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	if(!Settings.isOnline()) 
          		  noInternetDialog();
            	else
            		showLookStory();
            }
    	});

    	ImageButton add = (ImageButton)findViewById(R.id.ssLooksAddOutfit);
    	add.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	if(!Settings.isOnline()) 
            		noInternetDialog();
            	else
            		addToOutfits();
            }
        });

    	ImageButton details = (ImageButton)findViewById(R.id.ssLookDetails);
    	details.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	if(!Settings.isOnline()) 
            		noInternetDialog();
            	else
            	lookDetails();
            }
        });
        
        //get screen width for offset calculation
        COLUMN_WIDTH = DisplayUtils.getDisplayWidth(this) / 3;
        
        // Example: a display 720 px wide gives COLUMN_WIDTH = 240 just above.
        fetchNewBatch();
	}
	
	// This method is called once the menu is selected to create menu options
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // The menu resource holds the share action handled in onOptionsItemSelected.
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.sslookmenu, menu);
	    return true;
	}
	
	// When a menu option is selected this method is triggered with the item
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Only the share item is handled here; it is consumed even when offline, after the
	    // no-connection dialog.
	    switch (item.getItemId()) {
		case R.id.ssLookMenuShare:
			if(!Settings.isOnline()) 
				noInternetDialog();
			else
				launchShareItent();
			return true;
		default:
			return super.onOptionsItemSelected(item);
	    }
	}
	
	/**
	 * FLSettings.currentLook is set by updateContents; the story screen opens only once a look has
	 * been shown.
	 */
	private void showLookStory()
	{
		if(FLSettings.currentLook != null)
		{
			Intent myIntent = new Intent(SSLooksActivity.this, SSLookStory.class);
			startActivityForResult(myIntent, 0);
		}
	}
	
	/**
	 * Renders the current slot's view into a JPEG at Settings.pictureFolder + "look.jpg" and
	 * returns that path, or null if writing fails. Measuring with UNSPECIFIED specs and laying out
	 * at the measured size gives the view a size, so the drawing cache can be built.
	 */
	private String getScreenShot()
	{
		String newPath = Settings.pictureFolder + "look.jpg";
		View v = null;
		
		if(gridMode)
		{
			switch(currentView)
			{
			case 0: v = gzero; break;
			case 1: v = gone; break;
			case 2: v = gtwo; break;
			default:break;
			}
		}
		else
		{
			switch(currentView)
			{
			case 0: v = findViewById(R.id.sslzero); break;
			case 1: v = findViewById(R.id.sslone); break;
			case 2: v = findViewById(R.id.ssltwo); break;
			default:break;
			}
		}
		
		// The white background color fills transparent areas, because JPEG has no alpha channel.
		v.setDrawingCacheEnabled(true);
		v.measure(
			    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
			    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());

		v.setDrawingCacheBackgroundColor(Color.WHITE);
		v.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		v.buildDrawingCache(true);
		Bitmap bm = v.getDrawingCache();

		//fall back to automatic quality if no cache could be built
		if(bm == null)
		{
			v.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);		
			bm = v.getDrawingCache(true);
		}
		try
		{
			File file = new  File(newPath);
			FileOutputStream fileout = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.JPEG, GraphicUtils.JPEG_MAX_QUALITY, fileout);
			fileout.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
		// Releases the cache and the bitmap after the file is written. On the failure path above,
		// the method returns before this release.
		v.destroyDrawingCache();
		v.setDrawingCacheEnabled(false);	
		bm.recycle();
		System.gc();		
		return newPath;
	}
	
	/**
	 * Both image-task callbacks lead to the same share dialog, which reads the image from
	 * getFileCachePath.
	 */
	public void ImgFromUrlComplete() {
		BuildShareContent();
	}
	
	public void ImgFromUrlsComplete() {
		BuildShareContent();
	}
	
	/**
	 * Grid mode combines the item images of the current look. Single mode downloads the look
	 * image. Both tasks write to the cache file and call back into ImgFromUrlComplete or
	 * ImgFromUrlsComplete.
	 */
	private void launchShareItent()
	{
		if(gridMode)
		{
			CreateLatestLookPreview();
		}
		else
		{
			SSLook ssLook = looks.get(currentIndex);
			ImgFromUrlTask imgFromUrlTask = new ImgFromUrlTask(this, this, ssLook.image, getFileCachePath());
			imgFromUrlTask.execute();
		}		
	}
	
	/**
	 * Builds one block per item of the current look: "brand or title - price and retailer", then
	 * the product page, with "\n\r" line breaks. The app footer line is added at the end. Two
	 * items give two blocks followed by the footer.
	 */
	private String GetShareBodyContent()
	{
		String body = "";
		SSLook ssLook = looks.get(currentIndex);
			
		for(int i=0;i<ssLook.items.size();i++)
		{
			SSItem hotLookItem = ssLook.items.get(i);
			body += hotLookItem.brandOrTitle().toString() + " - " + hotLookItem.priceRetailerTitle().toString() +  "\n\r" + hotLookItem.fullProductPage + "\n\r\n\r";
		}
		
		body += "\n\r\n\r Created with Stylish Girl http://www.looksapp.example/app.html";
		
		return body;
	}
	
	/**
	 * Shows a single-choice list with nothing preselected (-1). The publish option goes to the
	 * inherited PostOnFacebook, and every other option goes to the adapter with the same body and
	 * cached image path. Any exception while building the dialog is only logged.
	 */
	private void BuildShareContent()
	{
		try
		{
			final String body = GetShareBodyContent();
			
			final String filePath = getFileCachePath();
			final ShareAdapter adapter = new ShareAdapter(this);
			
			new AlertDialog.Builder(this)
			    .setTitle(R.string.share)
			    .setCancelable(true)
			    .setSingleChoiceItems(adapter, -1, 
			        new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			            	if(adapter.IsFBPublish(which))
			            		PostOnFacebook(body, filePath);
			            	else
			            		adapter.respondToClick(which,body,filePath);
			            	dialog.dismiss();
			            }
			        }
			).show();
		}
		catch(Exception e)
		{
			Log.d("LooksLog", e.toString());
		}
		
	}

	
	/**
	 * A new adapter is built on every call with the look's items and the shared column width;
	 * callers clear the outgoing slot's adapter so its images can be released.
	 */
	private void loadGrid(GridView g,int index)
	{
		SSLook look = looks.get(index);
		SSLookGridImageAdapter imageAdapter = new SSLookGridImageAdapter(this, look.items,COLUMN_WIDTH);
		g.setAdapter(imageAdapter);
	}
	
	
	
	/**
	 * On the first focus gain with looks loaded, this prepares slot 0: grid mode shows the grids
	 * and hides the image views and progress bars; single mode requests the first image again.
	 * Every focus gain, including returns from child activities, then refreshes the buttons
	 * through updateContents.
	 */
	@Override
	public void onWindowFocusChanged (boolean hasFocus)
	{
		//we reset view for the first index after focus is gained
		if(hasFocus){
			if(maxIndex >= 0 && firstTime)
			{
				firstTime = false;				
				MemoryManager.postMemoryWarning();
				if(gridMode)
				{
					gzero.setVisibility(View.VISIBLE);
					gone.setVisibility(View.VISIBLE);
					gtwo.setVisibility(View.VISIBLE);
					ImageView iv = (ImageView)findViewById(R.id.sslzero);
					iv.setVisibility(View.GONE);
					ImageView iv1 = (ImageView)findViewById(R.id.sslone);
					iv1.setVisibility(View.GONE);
					ImageView iv2 = (ImageView)findViewById(R.id.ssltwo);
					iv2.setVisibility(View.GONE);				
					findViewById(R.id.progress_l_zero).setVisibility(View.GONE);					
					findViewById(R.id.progress_l_one).setVisibility(View.GONE);
					findViewById(R.id.progress_l_two).setVisibility(View.GONE);	
					// Only slot 0 is filled; the other grids get a look on the next flip.
					loadGrid(gzero, currentIndex);				
				}
				else
				{
					ImageView iv = (ImageView)findViewById(R.id.sslzero);
					setImage(iv,(ProgressBar)findViewById(R.id.progress_l_zero),looks.get(currentIndex).image);
				}
			}
			
			updateContents();				
		}
    }
	
	//update the contents of the view with the current index
	private void updateContents()
	{
		//reset all items
		next.setVisibility(View.VISIBLE);
		// Both arrows are shown first and then hidden at the ends: prev at index 0, next at
		// maxIndex. With no looks, both stay visible. The story button appears only when the look
		// has a non-empty custom image.
		prev.setVisibility(View.VISIBLE);
		//set the values for this outfit
		if(looks.size() > 0)
		{
			SSLook look = looks.get(currentIndex);
			// Shared with showLookStory and lookDetails, which open their screens only when this
			// is set.
			FLSettings.currentLook = look;
			
			if(currentIndex == 0) prev.setVisibility(View.GONE);
			if(currentIndex == maxIndex ) next.setVisibility(View.GONE);
			
			if(FLSettings.currentLook.getCustomImage() != null &&
				FLSettings.currentLook.getCustomImage().length() > 0)
				story.setVisibility(View.VISIBLE);
			else 	story.setVisibility(View.GONE);
			//if the look carries the fetch flag, fetch more
			checkFetchNextBatch();
		}
	}
	
	//flip to the next view in the flipper
	private void flipNext()
	{			
		// Moves one look forward: the index grows by one, the next slot gets the new look, and the
		// slot being left loses its adapter or drawable. Example: on slot 2 at index 5, the flip
		// loads index 6 into slot 0 and clears slot 2.
		if(fetching)return;//forbidden when fetching
		if(currentIndex == maxIndex)return;
		
		viewFlipper.setInAnimation(slideLeftIn);
		viewFlipper.setOutAnimation(slideLeftOut);
		
		if(currentIndex==maxIndex) currentIndex = maxIndex;
		else currentIndex++;

		// The slot loaded here must be the one showNext brings in, so the order 0→1→2→0 matches
		// the flipper's child order.
		if(currentView == 0)
		{
			currentView = 1;
			if(gridMode)
			{
				//load next look
				loadGrid(gone, currentIndex);
				gzero.setAdapter(null);
				System.gc();
			}
			else
			{
				if(looks.size()<=0)return;
				ImageView iv1 = (ImageView)findViewById(R.id.sslone);
				setImage(iv1,(ProgressBar)findViewById(R.id.progress_l_one),looks.get(currentIndex).image);		
				ImageView iv = (ImageView)findViewById(R.id.sslzero);
				iv.setImageDrawable(null);// save mem
			}
			System.gc();
		}
		else if(currentView == 1)
		{
			currentView = 2;
			if(gridMode)
			{
				//load next look
				loadGrid(gtwo, currentIndex);
				gone.setAdapter(null);
				System.gc();
			}
			else
			{
				if(looks.size()<=0)return;
				ImageView iv1 = (ImageView)findViewById(R.id.ssltwo);
				setImage(iv1,(ProgressBar)findViewById(R.id.progress_l_two),looks.get(currentIndex).image);		
				ImageView iv = (ImageView)findViewById(R.id.sslone);
				iv.setImageDrawable(null);// save mem
			}
			System.gc();
		}
		else
		{
			currentView = 0;
			if(gridMode)
			{
				//load next look
				loadGrid(gzero, currentIndex);
				gtwo.setAdapter(null);
				System.gc();
			}
			else
			{
				if(looks.size()<=0)return;
				ImageView iv1 = (ImageView)findViewById(R.id.sslzero);
				setImage(iv1,(ProgressBar)findViewById(R.id.progress_l_zero),looks.get(currentIndex).image);		
				ImageView iv = (ImageView)findViewById(R.id.ssltwo);
				iv.setImageDrawable(null);// save mem
			}
			System.gc();
		}
		//show next view
		viewFlipper.showNext();
		//update contents
		updateContents();
	}
	
	//flip to the previous view in the flipper
	private void flipPrevious()
	{	
		// Mirror of flipNext: the index drops by one, the slot order runs 0→2→1→0 to match
		// showPrevious, and the slot being left is cleared.
		if(fetching)return;//forbidden when fetching
		if(currentIndex == 0)return;
		
		viewFlipper.setInAnimation(slideRightIn);
		viewFlipper.setOutAnimation(slideRightOut);
		
		if(currentIndex==0) currentIndex = 0;
		else currentIndex--;

		// Going back from slot 0 wraps to slot 2, the child showPrevious brings in.
		if(currentView == 0)
		{
			currentView = 2;
			if(gridMode)
			{
				//load previous look
				loadGrid(gtwo, currentIndex);
				gzero.setAdapter(null);
				System.gc();
			}
			else
			{
				if(looks.size()<=0)return;
				ImageView iv1 = (ImageView)findViewById(R.id.ssltwo);
				setImage(iv1,(ProgressBar)findViewById(R.id.progress_l_two),looks.get(currentIndex).image);		
				ImageView iv = (ImageView)findViewById(R.id.sslzero);
				iv.setImageDrawable(null);// save mem
			}
			System.gc();
		}
		else if(currentView == 2)
		{
			currentView = 1;
			if(gridMode)
			{
				//load previous look
				loadGrid(gone, currentIndex);
				gtwo.setAdapter(null);
				System.gc();
			}
			else
			{
				if(looks.size()<=0)return;
				ImageView iv1 = (ImageView)findViewById(R.id.sslone);
				setImage(iv1,(ProgressBar)findViewById(R.id.progress_l_one),looks.get(currentIndex).image);		
				ImageView iv = (ImageView)findViewById(R.id.ssltwo);
				iv.setImageDrawable(null);// save mem
			}
			System.gc();
		}
		else
		{
			currentView = 0;
			if(gridMode)
			{
				//load previous look
				loadGrid(gzero, currentIndex);
				gone.setAdapter(null);
				System.gc();
			}
			else
			{
				if(looks.size()<=0)return;
				ImageView iv1 = (ImageView)findViewById(R.id.sslzero);
				setImage(iv1,(ProgressBar)findViewById(R.id.progress_l_zero),looks.get(currentIndex).image);		
				ImageView iv = (ImageView)findViewById(R.id.sslone);
				iv.setImageDrawable(null);// save mem
			}
			System.gc();
		}
		//show previous view
		viewFlipper.showPrevious();
		//update contents
		updateContents();
	}
	
	/**
	 * Only acts in grid mode. It collects the medium image URL of every item, in item order, and
	 * lets ImgFromUrlsTask build the image at the cache path.
	 */
	public void CreateLatestLookPreview()
	{
		if(gridMode)
		{
			ArrayList<String> urlList = new ArrayList<String>();
			SSLook ssLook = looks.get(currentIndex);
			
			for(int i=0;i<ssLook.items.size();i++)
			{
				SSItem hotLookItem = ssLook.items.get(i);
				urlList.add(hotLookItem.imageMed);
			}
			
			ImgFromUrlsTask imgFromUrlsTask = new ImgFromUrlsTask(this, this, urlList, getFileCachePath());
			imgFromUrlsTask.execute();
		}
	}
	
	/**
	 * Touches the child views do not consume reach the gesture detector here, so flings anywhere
	 * on the screen can flip.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    return gestureDetector.onTouchEvent(event);
	}

	//on activity resume
	@Override
	protected void onResume()
	{
		//if an image was cached to a file and activity is resuming
		if(cachedToFile)
		{
			// Restores the current slot's image that lookDetails cleared before opening the item
			// list; the flag is cleared first, so this happens once per save.
			cachedToFile = false;
			ImageView iv = getCurrentImageView();
	        iv.setImageBitmap(BitmapFactory.decodeFile(getFileCachePath()));
		}
		//call super
		super.onResume();
	}
	
	//on activity stop
	@Override
	protected void onStop()
	{
		//call super
		super.onStop();
	}
	
	/**
	 * Downloads the large image of an item; it is called from run() on the worker thread, not the
	 * main thread.
	 */
	private Drawable getBitmapForItem(SSItem item)
	{
		return fetcher.fetchDrawable(item.imageLarge);
	}
	
	/**
	 * Fills a new Item from a downloaded product. When the category has a kind (>= 0) and is not
	 * brand-filter-only, the type comes from the category and the subtype is cat.subKind.
	 * Otherwise both come from the product. In both cases, a product myCategory from 1 to 4
	 * overrides the type. Example: itemsKind 2 and myCategory 3 give type 3 with the category's
	 * subKind.
	 */
	private void setItemData(Item anItem,String imagePath,SSItem currentItem,boolean fav)
	{
		SSCategory cat = Data.currentLooksCategory;
		
		//style is hard-coded
		anItem.style = 1;
		if(cat.itemsKind >= 0 && !cat.brandFilterOnly)
		{
			anItem.type = cat.itemsKind;

			if(currentItem.myCategory > 0 && currentItem.myCategory <= 4)
				anItem.type = currentItem.myCategory;
			
			anItem.subType = cat.subKind;
		}
		else
		{
			anItem.type = currentItem.kind();
			
			if(currentItem.myCategory > 0 && currentItem.myCategory <= 4)
				anItem.type = currentItem.myCategory;
			
			switch(anItem.type)
			{
				case Item.TYPE_TOPS:anItem.subType = currentItem.topSubCat(); break;
				case Item.TYPE_BOTTOMS:anItem.subType = currentItem.bottomSubCat(); break;
				case Item.TYPE_SHOES:anItem.subType = currentItem.shoesSubCat(); break;
				case Item.TYPE_ACC:anItem.subType = currentItem.accSubCat(); break;
			}
		}
		
		//season is hard-coded
		anItem.season = 1;
		anItem.created = new Date();
		anItem.favorite = fav;
		anItem.photo = imagePath;
		anItem.tags = currentItem.getProductName(); 
		anItem.provider = SSettings.ONLINE_PROVIDER_SHOPSTYLE; 
		anItem.providerURL = currentItem.fullProductPage;
		// Example: brand "X", the localized "for" string and a sale price of "$40" join with
		// spaces into "X for $40" (the exact text depends on the resource).
		anItem.priceAndBrand = currentItem.getBrand() + " " + getResources().getString(R.string.forPrice) + " " + currentItem.salePriceWithCurrency();
	}
	
	/**
	 * Returns the image view of the current slot whatever the mode, so in grid mode it is the
	 * hidden view.
	 */
	private ImageView getCurrentImageView()
	{
		ImageView iv = null;
		switch(currentView)
		{
		case 0: iv = (ImageView)findViewById(R.id.sslzero);break;
		case 1: iv = (ImageView)findViewById(R.id.sslone);break;
		case 2: iv = (ImageView)findViewById(R.id.ssltwo);break;
		default: iv = null; break;
		}
		return iv;
	}
	
	/**
	 * The slot's drawable must be a BitmapDrawable; a null or other drawable throws, and
	 * saveCachedImage's catch absorbs that.
	 */
	private Bitmap getDisplayedImage()
	{
		ImageView iv = getCurrentImageView();
		return ((BitmapDrawable)iv.getDrawable()).getBitmap();
	}
	
	/**
	 * Every share task and saveCachedImage write the same file, so each write replaces the last.
	 */
	private String getFileCachePath()
	{
		if(fileCachePath != null) return fileCachePath;
		fileCachePath = Settings.pictureFolder + "lookscache.jpg";
		return fileCachePath;
	}
	
	/**
	 * cachedToFile is set only when the JPEG was fully written; any exception leaves it false, and
	 * onResume then does not touch the view.
	 */
	private void saveCachedImage()
	{
		try
		{
			File file = new  File(getFileCachePath());
			// The bitmap is read before the stream is opened, so a view without one leaves no
			// stream open.
			Bitmap b = getDisplayedImage();
			if(b == null)return;
			FileOutputStream fileout = new FileOutputStream(file);
			b.compress(Bitmap.CompressFormat.JPEG, GraphicUtils.JPEG_QUALITY, fileout);
			fileout.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return;
		}
		cachedToFile = true;
	}
	
	/**
	 * Runs on the worker thread. A random UUID names both the full image and its thumbnail. The
	 * downloaded image is saved, a half-scale thumbnail is written, and the outfit size is worked
	 * out from the thumbnail. The item is then added to the outfit and its category list and
	 * synced. A failure in either write stops before any item is created.
	 */
	private void addToWishBag(SSItem currentItem)
	{
		String imageID = UUID.randomUUID().toString();
		String newPath = Settings.pictureFolder + imageID + ".jpg";
		String newThumb = Settings.pictureThumbFolder + imageID + "_thumbnail" +  ".jpg";
		File newFileThumb = new File(newThumb);
		Drawable d = getBitmapForItem(currentItem);
		try
		{
			File file = new  File(newPath);
			// The drawable is assumed to be a BitmapDrawable; a failed download that is not one
			// throws here and is caught below.
			FileOutputStream fileout = new FileOutputStream(file);
			((BitmapDrawable)d).getBitmap().compress(Bitmap.CompressFormat.JPEG, GraphicUtils.JPEG_QUALITY,fileout);
			fileout.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return;
		}
		
        //create a thumbnail and get dimensions
		int		width ;
		float     ratio ;   
        try
        {
        	FileOutputStream outThumb = new FileOutputStream(newFileThumb);
            BitmapDrawable bmThumb = GraphicUtils.sizeImageWithScale(((BitmapDrawable)d).getBitmap(), 0.5F);
    		bmThumb.getBitmap().compress(Bitmap.CompressFormat.JPEG, GraphicUtils.JPEG_QUALITY_THUMB, outThumb);
    		outThumb.close();
            // Both the width and the ratio are read from the thumbnail before it is recycled.
            width = Math.min(Data.displayWidth / 3, bmThumb.getBitmap().getWidth());
            ratio = (float)bmThumb.getBitmap().getHeight() / bmThumb.getBitmap().getWidth();
    		bmThumb.getBitmap().recycle();
        }
        catch(IOException e)
        {
        	e.printStackTrace();
        	return;
        }
        
        ((BitmapDrawable)d).getBitmap().recycle();
        // The full bitmap is recycled only after both files are written from it.
        System.gc();
        //create item
        Item anItem = new Item();
        // Item.photo stores only the file name with its .jpg extension, not the folder.
        imageID = imageID + ".jpg";
        setItemData(anItem,imageID,currentItem,false);
        // Items added this way are marked with wish = 1, which setItemData does not set.
        anItem.wish = 1;
        
        //add to current outfit
        int height = (int)(width * ratio);
        // Example: a 300x450 thumbnail on a 720 px display gives width min(240, 300) = 240, ratio
        // 1.5, height 360.
        Data.addToCurrentOutfit(anItem,width,height);
        //add item 
        addItem(anItem);
        //synch
        anItem.dbSync();
	}
	
	/**
	 * Any type other than tops, bottoms or shoes goes into the accessories list.
	 */
	private void addItem(Item anItem)
	{
		switch(anItem.type)
		{
			case Item.TYPE_TOPS:Data.addTop(anItem); break;
			case Item.TYPE_BOTTOMS:Data.addBottom(anItem); break;
			case Item.TYPE_SHOES:Data.addShoes(anItem); break;
			default:Data.addAcc(anItem); break;
		}
		
	}
	//parse all products
	public void parseProducts(SSLook aLook,JSONArray products)
	{
		//loop through the products
		for(int i=0;i<products.length();i++)
		{
			// Each product object with an "id" becomes an SSItem with its array position. Missing
			// optional fields keep their defaults. A JSONException skips the rest of that product,
			// which is then not added, and the loop goes on.
			try
			{
				JSONObject jo = (JSONObject)products.get(i);
				if(jo.has("id"))
				{
					// The second constructor argument is the product's position i in the products
					// array.
					SSItem anItem = new SSItem(jo.getInt("id"),i);
					//BRAND
					if(jo.has("brandName"))
						anItem.setBrand(jo.getString("brandName"));
					//BRAND id
					if(jo.has("brandId"))
						anItem.brandID = jo.getInt("brandId");
					//PRODUCT NAME
					if(jo.has("name"))
						anItem.setProductName(jo.getString("name"));
					//PRODUCT DESCRIPTION
					if(jo.has("description"))
						anItem.setDescription(jo.getString("description"));
					//PRODUCT URL
					if(jo.has("url"))
						anItem.fullProductPage = jo.getString("url");
					//PRODUCT ALTERNATIVES
					if(jo.has("seeMoreUrl"))
						anItem.seeMoreURL = jo.getString("seeMoreUrl");
					//RETAILER
					if(jo.has("retailer"))
						anItem.setRetailer(jo.getString("retailer"));
					//PRICE
					if(jo.has("price"))
						anItem.price = jo.getDouble("price");
					//SALE PRICE
					if(jo.has("salePrice"))
						anItem.salePrice = jo.getDouble("salePrice");
					else anItem.salePrice = anItem.price;
					
					// With no salePrice, the price is used, so a 50.0 product with no sale price
					// adds 50.0 to the look total.
					aLook.totalPrice += anItem.salePrice;
					//CURRENCY
					if(jo.has("currency"))
						anItem.setCurrency(jo.getString("currency"));
					else anItem.setCurrency("USD");
					//small image
					if(jo.has("images"))
					{
						JSONArray imagesArray = jo.getJSONArray("images"); 
						for(int j=0;j<imagesArray.length();j++)
						{
							JSONObject img = imagesArray.getJSONObject(j);
							if(img.has("sizeName"))
							{
								String sizeName = img.getString("sizeName");
								// Only the first image named "Small" is used; the break stops the
								// search after it.
								if(sizeName.equals("Small"))
								{
									// replace takes its first argument as plain text, so each
									// "." matches only a dot of the host.
									String imageURL = img.getString("url").replace("resources.", "bim.");
									// Each listed host suffix followed by "/" is replaced with
									// ".com/", so the stored URLs share one suffix.
									imageURL = imageURL.replace(".fr/", ".com/");
									imageURL = imageURL.replace(".de/", ".com/");
									imageURL = imageURL.replace(".jp/", ".com/");
									imageURL = imageURL.replace(".co.uk/", ".com/");
									imageURL = imageURL.replace(".com.au/", ".com/");
									anItem.imageSmall = imageURL;
									//derive medium and large image urls
									anItem.imageMed = imageURL.replaceAll("_small", "");
									// "_small" holds no regex special characters, so replaceAll
									// works as plain text: ".../a_small.jpg" gives medium
									// ".../a.jpg" and large ".../a_best.jpg".
									anItem.imageLarge = imageURL.replaceAll("_small", "_best");
									break;
								}
							}
						}
					}
					//COLOR
					if(jo.has("colors"))
					{
						JSONArray colorsArray = jo.getJSONArray("colors");
						//only a single color is used as filter
						if(colorsArray.length() == 1)
						{
								// Products with zero or several colors get no color filter.
								JSONObject color = colorsArray.getJSONObject(0); 
								if(color.has("name"))
								{
									String colorName = color.getString("name");
									//remove spaces
									colorName = colorName.replaceAll(" ", "+");
									// Example: "Navy Blue/White" becomes "Navy+Blue+White".
									colorName = colorName.replaceAll("/", "+");
									//add to color filter
									anItem.setColorFilter(colorName);
								}	
						}
					}
					//SIZES
					if(jo.has("sizes"))
					{
						JSONArray sizesArray = jo.getJSONArray("sizes");
						//loop through sizes
						for(int j=0;j<sizesArray.length();j++)
						{
							JSONObject size = sizesArray.getJSONObject(j); 
							if(size.has("name"))
							{
								String sizeName = size.getString("name");
								//add to sizes
								anItem.sizes.add(sizeName);
							}	
						}
					}
					aLook.items.add(anItem);
				}
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Query callback. Looks with fewer than two products or no products list are counted in ignore
	 * and not kept. Each kept look gets the category's running position, its text fields, a main
	 * image and its products, and is appended to cat.looks. The method then decides whether the
	 * category is exhausted and which look triggers the next fetch.
	 */
	@Override
	public void parseLooks(JSONArray looks)
	{
		SSCategory cat = Data.currentLooksCategory;
		
		int startCount = cat.currentCount;
		int newLookCount = 0;
		//The least number of pieces on the photos
		int minNumberOnPhoto = 2;
		// Ignored looks are added back in the exhausted test below, so filtered looks do not count
		// as a short batch.
		int ignore = 0;
		//loop through the looks
		boolean setInitiatesFetch = false;
		for(int i=0;i<looks.length();i++)
		{
			try
			{
				JSONObject jo = (JSONObject)looks.get(i);
				if(jo.has("id"))
				{
					int lookID = jo.getInt("id");
					if(jo.has("products"))
					{
						JSONArray arr = jo.getJSONArray("products");
						if(arr.length() < minNumberOnPhoto)
							ignore++;
						else
						{
							// cat.currentCount runs across batches, so positions keep rising from
							// one batch to the next.
							SSLook aLook = new SSLook(lookID,cat.currentCount);
							cat.currentCount++;
							newLookCount++;
							//title
							aLook.setTitle(jo.getString("title"));
							//description
							aLook.setDescription(jo.getString("description"));
							//owner
							aLook.setOwner(jo.getString("ownerHandle"));
							//tags
							String tagsStr = "";
							if(jo.has("tags"))
							{
								JSONArray tagsArr = jo.getJSONArray("tags");
								for(int j=0;j<tagsArr.length();j++)
								{
									String tag = tagsArr.getString(j);
									tagsStr += tag + " ";
								}
							}
							aLook.setTags(tagsStr);
							// Spread Images get first
							aLook.image = "";
							// Each spread image's URL replaces the previous one until a "large"
							// size is met. So the main image is the large one, or the last one
							// listed when none is large.
							boolean noSpreadImage = false;
							if(jo.has("spreadImages"))
							{
								JSONArray imgArr = jo.getJSONArray("spreadImages");
								for(int j=0;j<imgArr.length();j++)
								{
									JSONObject img = imgArr.getJSONObject(j); 

									aLook.image = img.getString("url");
									if(img.getString("sizeName").equalsIgnoreCase("large")) break;
								}
							}
							else
							{
								noSpreadImage = true;
							}
							// Custom Images
							if(jo.has("customImages"))
							{
								// A custom image becomes the main image only when the look had no
								// spreadImages; either way it is kept as the custom image, which
								// updateContents uses to show the story button.
								JSONArray imgArr = jo.getJSONArray("customImages");
								for(int j=0;j<imgArr.length();j++)
								{
									JSONObject img = imgArr.getJSONObject(j); 

									aLook.setCustomImage(img.getString("url"));
									if(noSpreadImage) aLook.image = aLook.getCustomImage();
									if(img.getString("sizeName").equalsIgnoreCase("large")) break;
								}
							}
							// Credit
							aLook.setCredit("");
							//PRICES
							aLook.totalPrice = 0.0;//init
							if(jo.has("products"))
							{
								parseProducts(aLook,jo.getJSONArray("products"));
							}
							//set the fetch flag on the 8th look of this batch
							if(newLookCount == 8)
							{
								// newLookCount is 1-based, so the eighth look kept from this batch
								// carries the flag and reaching it requests the next batch.
								aLook.initiatesFetch = true;
								setInitiatesFetch = true;
							}
							//add look to category
							cat.looks.add(aLook);
						}
					}
					else
						ignore++;
				}
			}
			catch(JSONException x)
			{
				x.printStackTrace();
			}
		}
		//maxed out returning less than 10 new items?
		if(cat.currentCount + ignore - startCount < FLSettings.LOOK_COUNT_INCREASE)
		{
			// Example: startCount 20, 7 looks kept and 1 ignored give 28 + 1 - 20 = 8, which marks
			// the category exhausted whenever FLSettings.LOOK_COUNT_INCREASE is above 8.
			cat.maxedOut = true;
		}
		/*
		 * if we never triggered the fetch flag, do it on the next to last item, 
		 * otherwise we won't be able to get more items!
		 */
		if(!setInitiatesFetch && cat.looks.size() >= 2)
		{
			// With 5 looks in total, the look at index 3 gets the flag.
			SSLook aLook = cat.looks.get(cat.looks.size() - 2);
			aLook.initiatesFetch = true;
		}
		//reset show looks array
		this.looks = cat.looks;
		// The new maxIndex reaches the buttons on the next updateContents, so the next arrow
		// reappears only after a flip or a focus gain.
		maxIndex = this.looks.size() - 1; 
		//not fetching any more
		fetching = false;
	}
	
	/**
	 * Shows a progress dialog the user can neither cancel nor dismiss by touch, and builds the
	 * outfit on a new thread through run(); the handler closes the dialog when run() finishes.
	 */
	private void addToOutfits()
    {
    	OutfitItem.resetNewFeaturesPosition();
		
		pd=ProgressDialog.show(this, getResources().getString(R.string.CreatingOutfit) ,"", true, false);
		Thread thread = new Thread(this);
		thread.start();
    }
    
    /**
     * Runs off the main thread. It resets the current outfit, then adds each item of the current
     * look that has a seeMoreURL as a wish item, then tags and saves the outfit. Before each item
     * it sends a progress message; the final message closes the dialog.
     */
    public void run()
    {
    	Data.initDummyOutfit();
		Data.clearCurrentOutfit();
		
    	if(looks.size()<=0)
    	{
    		// With no looks, the dialog is closed at once and nothing is saved.
    		handler.sendMessage(handler.obtainMessage(1, new Integer(1)));
    		return;
    	}
    	SSLook currentLook = looks.get(currentIndex);

		Integer progress = new Integer(0);
		Integer end = new Integer(1);
		for(SSItem item: currentLook.items)
		{
			// Written on this thread and read by the handler on the main thread when the progress
			// message that follows is handled.
			currentItemTitle = item.getProductName();
			Message message = handler.obtainMessage(1, progress);
            handler.sendMessage(message);

			// Items with a null or empty seeMoreURL are left out of the outfit.
			if(item.seeMoreURL != null && item.seeMoreURL.length() != 0)
			{
				addToWishBag(item);
			}
		}
		
		// The outfit takes the look's title as its tags.
		Data.currentOutfit.tags = currentLook.getTitle();
		Data.addCurrentOutfit();
		
		Message message = handler.obtainMessage(1, end);
        handler.sendMessage(message);
    }
    
    /**
     * Writes the displayed image to the cache file and clears the view to free memory while the
     * item list is open; onResume decodes it back. The list opens only once a look has been shown.
     */
    public void lookDetails()
    {
    	saveCachedImage();
    	if(cachedToFile)
    	{
    		ImageView iv = getCurrentImageView(); 
    		iv.setImageDrawable(null);// save mem
    	}
        
		if(FLSettings.currentLook != null)
		{
			Intent myIntent = new Intent(SSLooksActivity.this, SSLookItemsList.class);
			startActivityForResult(myIntent, 0);
		}
    }
    
    /**
     * The dialog cannot be cancelled with the back key; its only button just closes it.
     */
    private void noInternetDialog() 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle(R.string.noInternetConnTitle);
	    builder.setIcon(R.drawable.ic_menu_globe);
    	builder.setMessage(R.string.noInternetConnMsg)
    	       .setCancelable(false)
    	       .setNeutralButton(R.string.OK,new DialogInterface.OnClickListener() {
    	           public void onClick(DialogInterface dialog, int id) {
    	           }
    	       });
    	AlertDialog alert = builder.create();
    	alert.show();
	}

	/**
	 * Turns horizontal flings into flips. Its onFling returns false on every path, including after
	 * a flip.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
	    @Override
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	        try {
	            // Example: from x=500 to x=300 with a vertical drift of 40 and velocityX -900, the
	            // distance is 200 > 120 and the speed 900 > 200, so flipNext runs.
	            if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
	                return false;
	            // right to left swipe
	            if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
	                flipNext();
	            }  else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
	            	flipPrevious();
	            }
	        } catch (Exception e) {
	            // nothing
	        }
	        // Any exception thrown by a flip is swallowed by the catch above.
	        return false;
	    }
	}
	
}
