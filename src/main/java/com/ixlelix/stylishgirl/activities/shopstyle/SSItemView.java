/*
 * Shows a browsable, one-at-a-time view of products taken either from the current look (type 1) or
 * from the current category, and lets the user act on the item in view. A three-slot ViewFlipper
 * is rotated by the back/next buttons or by horizontal flings, and each slot's image is loaded on
 * demand through DrawableManager. When the user reaches an item flagged to start a fetch, the next
 * batch is requested, and flipping is blocked until parseProducts refreshes the list and its
 * bounds. Menu actions open details, the buy page or sharing, or set filter state on the shared
 * category and close. The wish-bag button saves the shown image and a half-size thumbnail, then
 * records a new wish Item.
 */
package com.ixlelix.stylishgirl.activities.shopstyle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.activities.FBookActivity;
import com.ixlelix.stylishgirl.activities.ShareAdapter;
import com.ixlelix.stylishgirl.datamodel.Data;
import com.ixlelix.stylishgirl.datamodel.Item;
import com.ixlelix.stylishgirl.mm.MemoryManager;
import com.ixlelix.stylishgirl.remote.BitlyShortenTask;
import com.ixlelix.stylishgirl.remote.BitlyShortenTaskDelegate;
import com.ixlelix.stylishgirl.remote.ImgFromUrlTask;
import com.ixlelix.stylishgirl.remote.ImgFromUrlTaskDelegate;
import com.ixlelix.stylishgirl.remote.SSProductQueryDelegate;
import com.ixlelix.stylishgirl.remote.SSProductQueryTask;
import com.ixlelix.stylishgirl.remote.datamodel.SSCategory;
import com.ixlelix.stylishgirl.remote.datamodel.SSFilterUtils;
import com.ixlelix.stylishgirl.remote.datamodel.SSItem;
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
import java.util.StringTokenizer;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the callback target for three background tasks: product queries return through
 * parseProducts, the image download through ImgFromUrlComplete and link shortening through
 * parseLinkResult.
 */
public class SSItemView extends FBookActivity implements SSProductQueryDelegate, BitlyShortenTaskDelegate, ImgFromUrlTaskDelegate {
	private ViewFlipper viewFlipper;
    private Animation slideLeftIn;
    private Animation slideLeftOut;
    private Animation slideRightIn;
    private Animation slideRightOut;
    private GestureDetector gestureDetector;
    View.OnTouchListener gestureListener;
    private ArrayList<SSItem> items;
    TextView title;
    ImageButton next;
    ImageButton prev;
    /**
     * Index of the flipper slot (0, 1 or 2) holding the item on screen. Flips step it cyclically,
     * so the slot about to be shown is loaded before showNext or showPrevious runs.
     */
    private int currentView = 0;
	/**
	 * Fling limits used by MyGestureDetector. Horizontal travel must exceed 120 and vertical drift
	 * must stay within 250, both in touch coordinates. Horizontal speed must exceed 200, in the
	 * pixels per second that onFling reports.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    /**
     * Position of the shown item in items. maxIndex is the last valid position and is recomputed
     * whenever parseProducts swaps in a longer list.
     */
    private int currentIndex=0;
    private int maxIndex=0;
    /**
     * A value of 1 reads items from the current look; any other value reads them from the current
     * category.
     */
    private int type = 0;
    private CountDownTimer visibilityCounter;
    /**
     * Stays true while the three-second label countdown runs, and SetOptionsLabelVisibility
     * ignores every request during that time.
     */
    private boolean timerStarted;
    
    DrawableManager dm = new DrawableManager();
    /**
     * While set, flipNext and flipPrevious return at once, so the index cannot move while a new
     * batch is loading. parseProducts clears it.
     */
    boolean fetching = false; // track if fetching a new batch from the server
    boolean browseOnly = false;
    /**
     * Filled on first use by getFileCachePath.
     */
    private String fileCachePath = null;
    private SSItem sharedItem = null; // the item being shared, whatever is shown meanwhile
    Toast t = null;
    
    /**
     * Puts the wait placeholder in place and shows the spinner, if one is given, before handing
     * the URL to DrawableManager to fill the view on another thread.
     */
    private void setImage(ImageView iv, ProgressBar pb, String imgURLPath){
    	iv.setImageDrawable(getResources().getDrawable(R.drawable.wait));
    	if(pb!=null)pb.setVisibility(View.VISIBLE);
        dm.fetchDrawableOnThread(imgURLPath, iv, pb);
    }
    
    /**
     * Does nothing once the category is maxed out. When offline, it only shows an error and leaves
     * fetching false, so flipping still works.
     */
    public void fetchNewBatch() {
    	SSCategory cat = Data.currentCategory;
    	if (!cat.maxedOut) {
    		if (!Settings.isOnline()) {
    			DisplayUtils.showNoConnectionError(this);
    		} else {
    			fetching = true;
    			new SSProductQueryTask(this, this, cat, "apiSearch").execute();
    		}
    	} 		
    }
    
    /**
     * The flag is cleared before the fetch starts, so each flagged item triggers at most one
     * request even if the user returns to it.
     */
    private void checkFetchNextBatch() {
    	SSItem item = items.get(currentIndex);
    	if (item.initiatesFetch) {
    		item.initiatesFetch = false;
    		fetchNewBatch();
    	}
    }
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ssitemview);

        MemoryManager.postMemoryWarning();
        // Set before the first setImage call so that every image loaded here goes through the
        // manager with this setting.
        dm.useCache = false;
        
        Bundle extras = getIntent().getExtras(); 
        // The launching intent supplies the start index, the list source and the menu choice. All
        // three are read before items is used below.
        if(extras !=null)
        {
           currentIndex = extras.getInt("index");
           type = extras.getInt("type");
           if (type==1) {
        	   items = FLSettings.currentLook.items;
           } else {        	    
        	   items = Data.currentCategory.items;
           }
           
           browseOnly = extras.getBoolean("browseOnly");
        }
        
        title = (TextView)findViewById(R.id.title);
        ImageView iv;
        iv = (ImageView)findViewById(R.id.sszero);                          
        viewFlipper = (ViewFlipper) this.findViewById(R.id.ssflipper);

        slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
        slideLeftOut = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
        slideRightIn = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
        slideRightOut = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
        // Fades apply only until the first flip, after which the flips install slide animations
        // that match the direction.
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
        
        // For example, a list of 20 items gives a maxIndex of 19.
        maxIndex = items.size() - 1;                
        // Only slot 0 is loaded at start, which matches the initial currentView of 0.
        setImage(iv, (ProgressBar)findViewById(R.id.progress_zero),items.get(currentIndex).imageLarge);

        // Touches on the activity reach this detector through onTouchEvent, which gives taps and
        // flings to MyGestureDetector.
        gestureDetector = new GestureDetector(new MyGestureDetector());
        gestureListener = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        };
        
        prev = (ImageButton)findViewById(R.id.ssItemViewMenuBack);
        prev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {                
            	flipPrevious();
            }
        });
        next = (ImageButton)findViewById(R.id.ssItemViewMenuNext);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {                
            	flipNext();
            }
        });
                
        ImageButton add = (ImageButton)findViewById(R.id.ssItemViewAddWishBag);
        add.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {                
            	addToWishBag();
            }
        });
        // Briefly shows the tap-for-options labels when the screen opens, then the timer hides
        // them.
        SetOptionsLabelVisibility(true);    	
    }           
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // browseOnly picks which menu resource is inflated.
        if (browseOnly)
        	inflater.inflate(R.menu.ssitemviewbrowse, menu);
        else
        	inflater.inflate(R.menu.ssitemview, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {            
            case R.id.ssItemMenuInfo:
            	launchInfo();
                break;
            case R.id.ssItemMenuBuy:
            	showBuyPage();
                break;
            case R.id.ssItemMenuShare:
            	launchShareItent();                
            	break;
            case R.id.ssItemMenuSimilar:
            	findSimilar();
            	break;
            case R.id.ssItemMenuOneBrand:
            	oneBrandOnly();
            	break;
            // Ids not handled here fall through to the parent activity's handling.
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * The details screen receives the item through the static SStatics.currentItem, not through
     * the intent.
     */
    private void launchInfo()
    {   
    	SStatics.currentItem = items.get(currentIndex);
    	Intent myIntent = new Intent(this,SSItemDetails.class);        
    	startActivityForResult(myIntent,0);
    }
    /**
     * Pins the item in sharedItem so both callbacks use it even if the user flips meanwhile. It
     * starts two independent tasks: an image download to the cache file that leads to the share
     * dialog, and link shortening that leads to a send chooser.
     */
    private void launchShareItent()
    {
    	SSItem currentItem = sharedItem = items.get(currentIndex);
    	new ImgFromUrlTask(this,this,currentItem.imageMed,getFileCachePath()).execute();
    	new BitlyShortenTask(this, this, currentItem.fullProductPage).execute();
    }
    /**
     * The path is fixed, so each share overwrites the same file in the picture folder.
     */
    private String getFileCachePath()
    {
    	if (fileCachePath != null)
    	{
    		return fileCachePath;
    	}
    	else
    	{
    		fileCachePath = Settings.pictureFolder + "mallcache.jpg";
    		return fileCachePath;
    	}
    }
    public void ImgFromUrlComplete()
    {
    	BuildShareContent();
    }
    
    /**
     * The body is the product page plus a fixed signature line, and the downloaded image file goes
     * along as the attachment path.
     */
    public void BuildShareContent()
    {
    	final String body = sharedItem.fullProductPage.toString() + "\r\n\n\r\n\r Created with Stylish Girl http://www.appmaker.example/app.html" ;
    	final String filePath = getFileCachePath();    	         
    	final ShareAdapter adapter = new ShareAdapter(this);
         
        new AlertDialog.Builder(this)
        .setTitle(R.string.share)
        .setCancelable(true)
        .setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
     	@Override
     	public void onClick(DialogInterface dialog, int which) {
     			// The Facebook entry goes through the inherited PostOnFacebook, and every other
     			// entry is handled by the adapter. The dialog closes after either choice.
     			if (adapter.IsFBPublish(which))
     				PostOnFacebook(body, filePath);
     			else 
     				adapter.respondToClick(which, body,filePath);
     			dialog.dismiss(); 
     		}
         }).show();        
    }
    
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {        
        // Runs whenever the window regains focus, including on return from the details screen. An
        // empty list closes the activity; otherwise the title, buttons and sale tag are refreshed.
        if (hasFocus) {
        	if (items.size()==0) {
        		finish();
        	} else
        		updateContents();
        }
    }
    
    /**
     * Maps the active slot to its sale-tag view. It would return null outside 0 to 2, but the
     * flips only ever produce those three values.
     */
    private ImageView getCurrentRedTagView() {
    	ImageView iv = null;
    	switch (currentView) {
        case 0: 
        	iv = (ImageView)findViewById(R.id.redzero);        	
        	break;
        case 1: 
        	iv = (ImageView)findViewById(R.id.redone);        	
        	break;
        case 2: 
        	iv = (ImageView)findViewById(R.id.redtwo);        	
        	break;
    	}
    	return iv;
    }
    
    /**
     * Hides back on the first item and next on the last; a one-item list shows neither button. The
     * title reads "(price) brand". The call at the end starts the next batch as soon as a flagged
     * item is shown.
     */
    private void updateContents() {
    	next.setVisibility(View.VISIBLE);
    	prev.setVisibility(View.VISIBLE);
    	if (currentIndex==0)
    		prev.setVisibility(View.GONE);
    	if (currentIndex==maxIndex)
    		next.setVisibility(View.GONE);    	
    	SSItem i = items.get(currentIndex);    	    	
    	title.setText("("+i.salePriceWithCurrency()+") "+i.getBrand());
    	ImageView redTag = getCurrentRedTagView();
    	if(i.isOnSale())
        {        		
        	redTag.setVisibility(View.VISIBLE);                    	
        }else
        {        		
        	redTag.setVisibility(View.GONE);
        }
    	checkFetchNextBatch();
    }
    
    /**
     * Moves forward by loading the next item into the following slot and clearing the slot being
     * left. For example, index 4 in slot 2 becomes index 5 in slot 0, and slot 2's drawable is
     * released before the flipper advances.
     */
    private void flipNext() {
    	if (fetching) return;
    	if (currentIndex == maxIndex) return;
    	viewFlipper.setInAnimation(slideLeftIn);
        viewFlipper.setOutAnimation(slideLeftOut);
        if(currentIndex==maxIndex)
       	 currentIndex = maxIndex;
       else currentIndex++;
        if(currentView==0)
        {
       	 currentView = 1;
       	 ImageView iv = (ImageView) findViewById(R.id.ssone);
       	 
       	 setImage(iv, (ProgressBar)findViewById(R.id.progress_one),items.get(currentIndex).imageLarge);       	     
               
        	 iv = (ImageView) findViewById(R.id.sszero);
            iv.setImageDrawable(null);   
            System.gc();  
        }else if(currentView==1)
        {
       	 currentView = 2;
       	 ImageView iv = (ImageView) findViewById(R.id.sstwo);
       	 setImage(iv, (ProgressBar)findViewById(R.id.progress_two),items.get(currentIndex).imageLarge);        
               
                       	 
            	 iv = (ImageView) findViewById(R.id.ssone);
            iv.setImageDrawable(null); 
            System.gc();  
        }else
        {
       	 currentView = 0;
       	 ImageView iv = (ImageView) findViewById(R.id.sszero);
       	 setImage(iv, (ProgressBar)findViewById(R.id.progress_zero),items.get(currentIndex).imageLarge);

            	 iv = (ImageView) findViewById(R.id.sstwo);
            iv.setImageDrawable(null); 
            System.gc();  
        }
        viewFlipper.showNext();
        updateContents();
    }
    
    /**
     * Mirrors flipNext, rotating slots in the order 0 to 2 to 1 to 0. It loads the previous item
     * into the slot that comes into view and clears the one being left.
     */
    private void flipPrevious() {
    	if (fetching) return;
    	if (currentIndex == 0) return;
        viewFlipper.setInAnimation(slideRightIn);
        viewFlipper.setOutAnimation(slideRightOut);
        if(currentIndex==0)
        	 currentIndex = 0;
        else currentIndex--;               
        if(currentView==0)
        {
       	 currentView = 2;
       	 ImageView iv = (ImageView) findViewById(R.id.sstwo);
       	 setImage(iv, (ProgressBar)findViewById(R.id.progress_two),items.get(currentIndex).imageLarge);      
               
                       	 
            	 iv = (ImageView) findViewById(R.id.sszero);
            iv.setImageDrawable(null); 
            System.gc();  
        }else if(currentView==2)
        {
       	 currentView = 1;
       	 ImageView iv = (ImageView) findViewById(R.id.ssone);
       	 setImage(iv, (ProgressBar)findViewById(R.id.progress_one),items.get(currentIndex).imageLarge);      
               
                       	 
            	 iv = (ImageView) findViewById(R.id.sstwo);
            iv.setImageDrawable(null); 
            System.gc();  
        }else
        {
       	 currentView = 0;
       	 ImageView iv = (ImageView) findViewById(R.id.sszero);
       	 setImage(iv, (ProgressBar)findViewById(R.id.progress_zero),items.get(currentIndex).imageLarge);      
            	 
            iv = (ImageView) findViewById(R.id.ssone);
            iv.setImageDrawable(null); 
            System.gc();  
        }
        viewFlipper.showPrevious();
        updateContents();
    }
    
    public void StartOptionsLabelTimer() {
    	// Counts down 3000 ms in 1000 ms ticks. The ticks do nothing; only onFinish acts.
    	visibilityCounter = new CountDownTimer(3000, 1000) {
         	public void onTick(long millisUntilFinished)
         	{
         	}

     		public void onFinish() {
     			// The flag is cleared before the hide request so that SetOptionsLabelVisibility
     			// does not ignore it.
     			timerStarted = false;
     			SetOptionsLabelVisibility(false);
     		}
     	};
     	
     	visibilityCounter.start();
     	// Set after start, so the labels stay up for the full three seconds even when a tap
     	// arrives meanwhile.
     	timerStarted = true;
    }
    
    /**
     * Shows or hides the labels of all three slots together. A show request also starts the
     * countdown, and neither kind of request has any effect while the countdown runs.
     */
    private void SetOptionsLabelVisibility(boolean isVisible) {
    	if (!timerStarted) {
    		TextView lblTapForOptions0= (TextView) findViewById(R.id.tapForOptions0);
    		TextView lblTapForOptions1= (TextView) findViewById(R.id.tapForOptions1);
    		TextView lblTapForOptions2= (TextView) findViewById(R.id.tapForOptions2);
    		if (isVisible) {
    			lblTapForOptions0.setVisibility(View.VISIBLE);
    			lblTapForOptions1.setVisibility(View.VISIBLE);
    			lblTapForOptions2.setVisibility(View.VISIBLE);
    			StartOptionsLabelTimer();
    		} else {
    			lblTapForOptions0.setVisibility(View.INVISIBLE);
    			lblTapForOptions1.setVisibility(View.INVISIBLE);
    			lblTapForOptions2.setVisibility(View.INVISIBLE);
    		}
    	}
    }
    
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
    	@Override
    	public boolean onSingleTapUp(MotionEvent ev) {
    		SetOptionsLabelVisibility(true);
    		return true;
    	}
        /**
         * A leftward fling moves forward and a rightward one moves back. For example, a start x of
         * 400, an end x of 200 and a velocityX of -800 give 200 > 120 and 800 > 200, so flipNext
         * runs. Any exception is swallowed, and the method always returns false.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {                
            try {
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
                	return false;
                }
                
                // right to left swipe
                if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                	flipNext();
                }  else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {        	
                	flipPrevious();
                }
            } catch (Exception e) {
            }
            return false;
        }
    }    
    
    @Override
    public boolean onTouchEvent(MotionEvent event){        
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onResume() {
    	super.onResume();
    }
        
    /**
     * Returns the drawable in the active slot. This may still be the wait placeholder if the
     * download has not finished.
     */
    private Drawable getCurrentBitmap() 
    {
    	ImageView iv;
    	Drawable drawable;
    	switch (currentView) 
    	{
		case 0:
			iv = (ImageView) findViewById(R.id.sszero);
			drawable = iv.getDrawable(); 
			break;
		case 1:
			iv = (ImageView) findViewById(R.id.ssone);
			drawable = iv.getDrawable(); 
			break;
		case 2:
			iv = (ImageView) findViewById(R.id.sstwo);
			drawable = iv.getDrawable(); 
			break;
		default:drawable = null;
			break;
		}
    	
    	return drawable;
    }
    
    
    /**
     * Fills in the wish-bag Item from the shown product. If the category has a kind and is not
     * brand-filtered, the category's kind and wishBagKind are used; otherwise the item's own kind
     * is used, with a subtype chosen by type. In both branches a myCategory from 1 to 4 overrides
     * the type, so a myCategory of 2 gives a type of 2. A missing category becomes a dummy whose
     * -1 kind selects the second branch.
     */
    private void setItemData(Item anItem, String imagePath, boolean fav) {
    	// Determine category
    	SSItem currentItem = items.get(currentIndex);
    	SSCategory cat = Data.currentCategory;
        if (cat==null)
        	cat = new SSCategory("Dummy","Dummy",-1,-1,-1);        
        anItem.style=1;
        if ((cat.itemsKind>=0) && (!cat.brandFilterOnly))
        {
        	anItem.type = cat.itemsKind;
        	if ((currentItem.myCategory>0) && (currentItem.myCategory<=4))
        		anItem.type = currentItem.myCategory;
        	anItem.subType = cat.wishBagKind;
        }
        else 
        {        	
        	anItem.type = currentItem.kind();
        	if ((currentItem.myCategory>0) && (currentItem.myCategory<=4))
        		anItem.type = currentItem.myCategory;
        	// Runs after the myCategory override, so the subtype follows the final type. Types
        	// outside the four cases keep the Item's default subType.
        	switch (anItem.type)
        	{
        		case Item.TYPE_TOPS: 
        			anItem.subType = currentItem.topSubCat();
        			break;
        		case Item.TYPE_BOTTOMS:
        			anItem.subType = currentItem.bottomSubCat();
        			break;
        		case Item.TYPE_SHOES:
        			anItem.subType = currentItem.shoesSubCat();
        			break;
        		case Item.TYPE_ACC:
        			anItem.subType = currentItem.accSubCat();
        			break;
        	}
        }
        anItem.season = 1;
        anItem.created = new Date();
        anItem.favorite = fav;
        anItem.photo = imagePath;
        anItem.tags = currentItem.getProductName();
        anItem.provider = SSettings.ONLINE_PROVIDER_SHOPSTYLE;
        anItem.providerURL = currentItem.fullProductPage;
        anItem.priceAndBrand = currentItem.getBrand()+ " "  + getResources().getString(R.string.forPrice)+ " "+ currentItem.salePriceWithCurrency();
        anItem.notes = "";
        Toast.makeText(this, R.string.addedToWishBag, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Writes the shown image under a random UUID name to the picture folder, then writes a
     * half-scale thumbnail with a "_thumbnail" suffix to the thumb folder. If either write throws,
     * it returns before any Item is created. Only the scaled thumbnail bitmap is recycled, since
     * the full bitmap is still on screen.
     */
    private void addToWishBag() {
    	String imageID = UUID.randomUUID().toString();
    	String newPath = Settings.pictureFolder + imageID +".jpg";
    	String newThumb = Settings.pictureThumbFolder + imageID + "_thumbnail.jpg";
    	File newFileThumb = new File(newThumb);
    	Drawable d = getCurrentBitmap();
    	try
        {
        	File file = new File(newPath);
            FileOutputStream fileout = new FileOutputStream(file);            
            BitmapDrawable bmap = ((BitmapDrawable) d);
            bmap.getBitmap().compress(Bitmap.CompressFormat.JPEG, GraphicUtils.JPEG_QUALITY, fileout);
            fileout.close();
    	}catch (Exception e)
        {
            e.printStackTrace();
            return;
        }
    	try {
			FileOutputStream outThumb= new FileOutputStream(newFileThumb);
			BitmapDrawable bmThumb = GraphicUtils.sizeImageWithScale(((BitmapDrawable) d).getBitmap(), 0.5f);			
			bmThumb.getBitmap().compress(Bitmap.CompressFormat.JPEG, GraphicUtils.JPEG_QUALITY_THUMB, outThumb);
			outThumb.close();
			bmThumb.getBitmap().recycle();			
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
    	System.gc();
    	Item anItem = new Item();
        // The Item stores only the file name, without the folder.
        imageID = imageID + ".jpg";
    	setItemData(anItem,imageID,false);
        anItem.wish=1;
        addItem(anItem);
        // The Item is added to its in-memory list before being synced to the database.
        anItem.dbSync();
        voteForItem();
    }
    
    /**
     * Any type other than tops, bottoms or shoes is filed with accessories.
     */
    private void addItem(Item anItem) {
        switch (anItem.type) {
            case Item.TYPE_TOPS:
                Data.addTop(anItem);
                break;
            case Item.TYPE_BOTTOMS:
                Data.addBottom(anItem);
                break;
            case Item.TYPE_SHOES:
                Data.addShoes(anItem);
                break;
            default:
            	Data.addAcc(anItem);
                break;
        }
    }

    private void voteForItem() {
    }

	/**
	 * Parsing is handed to SStatics.productsView, then the list and its last index are re-read
	 * from the current category. Clearing fetching here is what unblocks flipping.
	 */
	public void parseProducts(JSONArray products) {
		SStatics.productsView.parseProducts(products);
		items = Data.currentCategory.items;    	
		maxIndex = items.size() - 1;
		fetching = false;				
	}
		
	/**
	 * Builds a search string from the description. Each word longer than two characters is
	 * recapitalised (for example "SILK" becomes "Silk") and matched against known keywords, with
	 * matches gathered into one shared list until it holds three. Each match is joined with a
	 * trailing "+", and the first colour match is then appended, giving for example
	 * "Dress+Silk+Red". If nothing matched, the brand is used with spaces turned into "+".
	 */
	private void findSimilar() {
		SSItem piece = items.get(currentIndex);    
        SSCategory currCat = Data.currentCategory;
        String filterStr= "";        
        String text;
        ArrayList<String> tempArr = new ArrayList<String>();
        StringTokenizer st = new StringTokenizer(piece.getDescription());
        while (st.hasMoreTokens()) {        	
        	text = st.nextToken();
        	if (text.length() <= 2) continue;
        	SSFilterUtils.getMatchedKeywords(text.substring(0, 1).toUpperCase() + text.substring(1).toLowerCase(), tempArr, 3);
        	if (tempArr.size() >= 3) break;
        }
        for (String keyw : tempArr) 
        	filterStr += keyw + "+";
        tempArr.clear(); 
        if((piece.getColorFilter()!=null) && (piece.getColorFilter().length()>0) ){	
        	text = piece.getColorFilter();
        	if (text.length() > 2) {
        		SSFilterUtils.getMatchedKeywords(text.substring(0, 1).toUpperCase() + text.substring(1).toLowerCase(), tempArr, 1);              		
        		if (tempArr.size() > 0) 
        			filterStr += tempArr.get(0);
        	}	
        }
        if ((filterStr==null) || (filterStr.trim().length()==0))
        	filterStr = piece.getBrand().replaceAll(" ", "+");
        // Leaves the filter on the shared category, with filterChanged set, and closes this
        // screen.
        currCat.similarFilterOnly = true;
        currCat.filterChanged = true;
        currCat.searchStr = filterStr;
        finish();
	}
	
	/**
	 * Records the shown item's brand id and caption on the shared category as a brand-only filter,
	 * then closes this screen.
	 */
	private void oneBrandOnly() {
		SSItem piece = items.get(currentIndex);    
        SSCategory currCat = Data.currentCategory;
        currCat.brandFilterOnly = true;
        currCat.brandID = piece.brandID;
        currCat.filterChanged = true;
        currCat.brandCaption = piece.brandOrTitle();
        finish();
	}
    	
	private void showBuyPage() {
		SSItem piece = items.get(currentIndex);     
          
          String url = piece.fullProductPage;
          if (!url.startsWith("http://") && !url.startsWith("https://"))
             url = "http://" + url;
          Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
          startActivity(browserIntent); 
	}

	/**
	 * Acts only when statusCode is "OK" and the results object holds an entry keyed by the shared
	 * item's full product page that has a shortUrl. It then offers a plain-text send chooser with
	 * the brand or title and the short link. A missing key throws JSONException, which is printed,
	 * and any other status is silently ignored.
	 */
	public void parseLinkResult(JSONObject result) {
		SSItem item = sharedItem;
		try {
			if (result.has("results") && result.has("statusCode")) {
				if (result.getString("statusCode").equals("OK")) {
					JSONObject results = result.getJSONObject("results");
					JSONObject jo = results.getJSONObject(item.fullProductPage);
					if(jo.has("shortUrl")){
						String shortLink = jo.getString("shortUrl");
						final Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		                sharingIntent.setType("text/plain");
		                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,  item.brandOrTitle()+" "+shortLink);
		                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.checkOut));     
		                startActivity(Intent.createChooser(sharingIntent,getResources().getString(R.string.shareWith)));
					}                      
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
