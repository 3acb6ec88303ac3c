package com.ixlelix.stylishgirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlelix.stylishgirl.stubs.StubServer;

import org.robolectric.RuntimeEnvironment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start: starts the stubs/ server, launches the manifest's launcher activity, saves a
 * picture of its screen as target/screens/main.png and prints the labels on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

	/** The stand-in for the web services the app reaches (stubs/, see the README). */
	@BeforeClass
	public static void startStubServer() throws Exception {
		System.out.println("Stub server on port " + StubServer.start());
	}

	@Test
	public void launcherOpensMainScreenWithItsSections() throws Exception {
		android.content.Context context = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		ResolveInfo info = context.getPackageManager().resolveActivity(launch, 0);
		launch.setClassName(context, info.activityInfo.name);
		Activity main = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();

		List<String> labels = saveScreen(main, "main");
		assertEquals("com.ixlelix.stylishgirl.activities.MainActivity", info.activityInfo.name);
		for (String section : new String[] { "My closet", "Wish bag", "My outfits", "Calendar", "Suitcase",
				"Shopping mall", "Fashion lounge", "SG corner" }) {
			assertTrue(section, labels.contains(section));
		}
	}

	/** Draws the activity's window into target/screens/NAME.png and prints its labels. */
	public static List<String> saveScreen(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		List<String> labels = new ArrayList<String>();
		collectLabels(decor, labels);
		System.out.println("Screen " + name + ": " + labels);
		return labels;
	}

	private static void collectLabels(View view, List<String> labels) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			labels.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectLabels(((ViewGroup) view).getChildAt(i), labels);
			}
		}
	}
}
