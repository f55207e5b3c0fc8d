/*
 * Hosts the app's screens one at a time and holds, in static fields, the login data, GPS text and
 * list results that other screens read and write. onCreate records the instance, loads six
 * credential strings from SharedPreferences and shows the welcome screen; each show method
 * releases every current view through suspendViews before creating its own. The static list
 * loaders fetch "id,info|id,info" replies from the photomap API on the calling thread into
 * parallel id/info vectors and, on failure, queue a message that onResume shows. Images download
 * on worker threads and reach the UI thread by posting mUpdateImageResults to mHandler, with the
 * class lock guarding the shared image maps.
 */
package com.teldalia.EasySocialSites;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Vector;

import org.apache.http.util.ByteArrayBuffer;

public class EasySocialSites extends Activity {
	/**
	 * Set in onCreate; loadRandomTaplog and LoadImageFromWebOperations post through this
	 * instance's handler, so they depend on onCreate having run first.
	 */
	private static EasySocialSites mEasyfacebook;
    private static final String PREFS_NAME = "EasyFBPref"; //shared prefs name
    protected BugView viewWelcome;
    protected BugView viewSettings;
    protected BugView viewMyAccount;
    protected BugView viewNewAccount;
    
    /**
     * Read in onCreate and written by saveSettings; the list loaders put strLogin and strPass,
     * URL-encoded, into every request that carries credentials.
     */
    protected static String strLogin;
    protected static String strPass;
    protected static String strFBLogin;
    protected static String strFBPass;
    protected static String strTWLogin;
    protected static String strTWPass;
    /**
     * An empty string means no location is known; EditTaplicView reports the GPS location as OK
     * only when both values are non-empty.
     */
    public static String strLat="";
    public static String strLon="";
    
    public static int nTapsPage=0;
    
    public static String strSelectedFriend;
    public static String strSelectedMessageId;
    
    /**
     * -1 means no entry is selected; otherwise it indexes vecTapsId, which EditTaplicView uses to
     * build the View online link.
     */
    public static int selectedTapIdx=-1;
    public static boolean reloadTapList=false;

    protected static String strEMail="";
    /**
     * Filled by the list loaders when a request fails; onResume shows it in a dialog once and then
     * sets it back to null.
     */
    protected static String messageBox=null;//komunikat do wyswietlenia w nastepnym onResume
    protected static int nMode;
    protected static boolean bPion; // orientacja zdjecia
    protected static boolean bAll; // czy ogolna galeria zdjec
    
    public static String strTaplogID;
    public static String strTaplogTitle;
    public static String strTaplogPic;
    /**
     * mUpdateImageResults writes strTaplogTitle into taplogTitle, so this view has to be assigned
     * before that runnable is posted.
     */
    public static ImageView taplogImage;
    public static TextView taplogTitle;
    protected static Bitmap lastFrame;
    public static Bitmap lastImage; //obrazek do wysylki
    protected static String strLastTitle;
    protected static String strLastDesc;

    
    /**
     * Each pair is parallel: index i of an Id vector belongs with index i of its Info vector, and
     * each load method replaces both vectors together before filling them.
     */
    public static Vector<String> vecTapsId;
    public static Vector<String> vecTapsInfo;
    public static Vector<String> vecPubTapsId;
    public static Vector<String> vecPubTapsInfo;
    public static Vector<String> vecFriendsId;
    public static Vector<String> vecFriendsInfo;
    public static Vector<String> vecMessagesId;
    public static Vector<String> vecMessagesInfo;
    
    protected final static int PRIVATE_MESSAGE = 0;
    
    public final Handler mHandler = new Handler();

    public static Intent mGeoService;

    public static final String PUBLISHER = "YOUR_PUBLISHER_ID";
    public static final boolean adTest = false;
    
    protected static String strMessageTitle=null;
    protected static String strMessageDesc=null;
    protected static String strMessageFoto=null;
    protected static String strMessageLat=null;
    protected static String strMessageLon=null;
    protected static String strMessageLogin=null;

    // Need handler for callbacks to the UI thread
    // Create runnable for posting
    public final Runnable mUpdateResults = new Runnable() {
        // Rebuilds the welcome screen on the UI thread when posted to mHandler.
        public void run() {
        	showWelcome();
        }
    };
    public int version = 0;
    // Create runnable for posting
    public final Runnable mUpdateImageResults = new Runnable() {
        // Runs on the UI thread: first copies strTaplogTitle into its view, then applies every
        // queued drawable to its ImageView and swaps in an empty map.
        public void run() {
        	taplogTitle.setText(strTaplogTitle);
    		// Holds the class lock, the same lock taken by the static synchronized
    		// LoadImageFromWebOperations and by its worker threads, so no thread adds to
    		// imageRedraw while it is being iterated and replaced.
    		synchronized (EasySocialSites.class) {
    		if (imageRedraw!=null && imageRedraw.size()!=0) {
    			for (ImageView imageView : imageRedraw.keySet()) 
    				imageView.setImageDrawable(imageRedraw.get(imageView));
    			imageRedraw=new HashMap<ImageView, Drawable>();			
    		}
    		}
       	
        }
    };


    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Window features must be requested before any content is set, which happens in
        // showWelcome below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Recorded before showWelcome so anything the welcome view starts can already post through
        // this instance.
        mEasyfacebook = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Restore preferences
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        // Absent keys come back as "", which isEmptyData treats the same as a missing value.
        strLogin = settings.getString("login", "");
        strPass = settings.getString("pass", "");
        strFBLogin = settings.getString("fblogin", "");
        strFBPass = settings.getString("fbpass", "");
        strTWLogin = settings.getString("twlogin", "");
        strTWPass = settings.getString("twpass", "");
		
		showWelcome();
    }
    
    /**
     * Writes the same six keys onCreate reads; commit stores them synchronously before returning.
     */
    protected void saveSettings() {//zapisuje konfiguracje
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("login", strLogin);
        editor.putString("pass", strPass);
        editor.putString("fblogin", strFBLogin);
        editor.putString("fbpass", strFBPass);
        editor.putString("twlogin", strTWLogin);
        editor.putString("twpass", strTWPass);
        editor.commit();
    }

    /**
     * Each show method first releases whatever view is current, so afterwards at most one of the
     * four view fields is non-null.
     */
    public void showWelcome() {
    	suspendViews();
    	viewWelcome = new TaplicWelcome(this);
    	setContentView( viewWelcome );
    }

    public void showSettings() {
    	suspendViews();
    	viewSettings = new SettingsView(this);
    	setContentView( viewSettings );
    }
    
    public void showMyAccount() {
	   	suspendViews();
        viewMyAccount = new MyAccountView(this);
    	setContentView( viewMyAccount );
    }
    
    public void showNewAccount() {  	
    	suspendViews();
    	viewNewAccount = new NewAccountView(this);
    	setContentView( viewNewAccount );
    }
    
    
	/**
	 * True when any of the site or Facebook login fields is null or empty; the Twitter fields are
	 * not checked.
	 */
	public static boolean isEmptyData() {//wystepuja puste zmienne z danymi?
		return (strLogin==null || "".equals(strLogin) 
				|| strPass==null || "".equals(strPass) 
				|| strFBLogin==null || "".equals(strFBLogin) 
				|| strFBPass==null || "".equals(strFBPass));
	}

    
    /**
     * Calls unbug on every view that exists and drops the reference, leaving all four fields null.
     */
    private void suspendViews() {
    	if (viewWelcome!=null) {
	    	viewWelcome.unbug();
	    	viewWelcome=null; }
    	if (viewSettings!=null) {
	    	viewSettings.unbug();
	    	viewSettings=null; }
    	if (viewNewAccount!=null) {
	    	viewNewAccount.unbug();
	    	viewNewAccount=null; }
    	if (viewMyAccount!=null) {
	    	viewMyAccount.unbug();
	    	viewMyAccount=null; }
    }

    @Override
    protected void onResume() {
    	// Shows a message queued by a failed load exactly once, then clears it.
    	if (messageBox!=null) {
            messageBox("Information", messageBox);
            messageBox=null;}
      //start servisu, again after onPause stopped it
        if (mGeoService==null) {
           mGeoService = new Intent(this, GeoService.class);
          startService(mGeoService);
        }
        super.onResume();
    }
     
    protected static byte[] imageData = null;
 
    
    /**
     * Drawables waiting to be applied on the UI thread, keyed by target view; a second entry for
     * the same view replaces the first, so only the newest image is shown.
     */
    private static HashMap<ImageView, Drawable> imageRedraw;
    /**
     * Downloaded drawables keyed by their full URL, query parameters included.
     */
    private static HashMap<String, Drawable> imageCache;
 
     /**
      * Sets the title to "Loading" and shows it at once, then fetches one random entry on a worker
      * thread. The reply must split on "|" into exactly three parts: for "42|Sunset|p7" the ID
      * becomes 42, the title Sunset and the picture p7, and a 190 by 190 thumbnail for p7 is
      * requested into taplogImage. Any other part count leaves the title at "Loading".
      */
     public static void loadRandomTaplog() { 
 		strTaplogTitle = "Loading";
 	  	mEasyfacebook.mHandler.post(mEasyfacebook.mUpdateImageResults);
     	Thread thread =  new Thread(new Runnable() {
         	public void run() {
          		InputStream is = null;
         		try {
     	    		URL url = new URL("http://photomap.example/dh/api/get.php?rnd=y");
     	    		URLConnection urlConn = url.openConnection();
     	    		urlConn.setConnectTimeout( 10000 /*milliseconds*/ );
     	    		urlConn.setReadTimeout( 10000 /*milliseconds*/ );
     	    		is = urlConn.getInputStream();
     	    		BufferedInputStream bis = new BufferedInputStream(is);
     	    		ByteArrayBuffer baf = new ByteArrayBuffer(50);
     	    		int current = 0;
     	    		while ((current = bis.read()) != -1) {
     	    			baf.append((byte) current);
     	    		}
     	    		String strCurrTitle = new String(baf.toByteArray());
     	    		String s[] = strCurrTitle.split("\\|");
     	    		if (s.length==3) {
     	    			strTaplogID=s[0];
     	    			strTaplogTitle=s[1];
     	    			strTaplogPic=s[2];
     	    			LoadImageFromWebOperations("http://photomap.example/thumb.php?pic="+strTaplogPic+"&mx=190&my=190&bg=ffffff", true, taplogImage);
      	    	    	// Posted here as well so the new title appears even while the thumbnail is
      	    	    	// still downloading.
      	    	    	mEasyfacebook.mHandler.post(mEasyfacebook.mUpdateImageResults); //zmiana obrazka
     	    		}
     	        	} catch (Exception e) {
     	        		e.printStackTrace();
     	        		// Replaces the title with an error line and posts it, so the screen does
     	        		// not stay on "Loading" after an exception.
     	        		strTaplogTitle = "There is a problem with connection.";
     	        		mEasyfacebook.mHandler.post(mEasyfacebook.mUpdateImageResults);
     	        	} finally {
     	        		try { if (is!=null) is.close(); } catch (Exception e) {}
     	        	}
         	} });
         thread.start();
     }
    
  /**
   * Shows a dialog whose only button, OK, does nothing beyond the default dismissal.
   */
  public void messageBox(String title, String text) {
	    AlertDialog alertDialog = new AlertDialog.Builder(this).create();
	    alertDialog.setTitle(title);
	    alertDialog.setMessage(text);
	    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
	      public void onClick(DialogInterface dialog, int which) {
	        return;
	      } });
	    alertDialog.show();
	  }
  
  //-----------------------------------
  public static boolean loadTaplogs(int many) {
	vecTapsId = new Vector<String>();
	vecTapsInfo = new Vector<String>();
    InputStream is = null;
    String result = "";
    boolean bOk = true;
    try{ 
		// The do parameter carries the hour offset from getTimeOffsetCST.
		URL url = new URL("http://photomap.example/dh/api/get.php?u=".concat(URLEncoder.encode(strLogin)).
				concat("&p=").concat(URLEncoder.encode(strPass)).
				concat("&page=".concat(String.valueOf(many))).
				concat("&do=").concat(String.valueOf(getTimeOffsetCST())));
		URLConnection urlConn = url.openConnection();
		urlConn.setConnectTimeout( 10000 /*milliseconds*/ );
		urlConn.setReadTimeout( 10000 /*milliseconds*/ );
		is = urlConn.getInputStream();
		BufferedInputStream bis = new BufferedInputStream(is);
		ByteArrayBuffer baf = new ByteArrayBuffer(50);
		int current = 0;
		while ((current = bis.read()) != -1) {
			baf.append((byte) current);
		}
		result = new String(baf.toByteArray());
    	}
       	catch(Exception e){
    	e.printStackTrace();
    	bOk=false;
    } finally {
    	try { if (is!=null) is.close(); } catch (Exception e) {}
    }
    // "ERR" is checked apart from exceptions so that the message below can name the password
    // instead of the connection.
    if ("ERR".equals(result))
    	bOk=false;
    if (bOk) {
	    if (result!=null && "".equals(result)==false) {
		    String s[] = result.split("\\|");
		    for(String s1:s) {
				int sp = s1.indexOf(",");
				String id = s1.substring(0, sp);
				String name = s1.substring(sp+1);
				vecTapsId.add(id);
				vecTapsInfo.add(name);
		    }
	    } else
	    	bOk = false;
     } else {
    	 messageBox = "ERR".equals(result) ? "Incorrect password. Please go to Settings"
    			 : "There is a problem with connection. Are are connected to the Internet ?";
     } 
    return bOk;
  }
  
//-----------------------------------
  public static boolean loadFriendsTaplogs(int many, boolean bAll) {
	vecPubTapsId = new Vector<String>();
	vecPubTapsInfo = new Vector<String>();
    InputStream is = null;
    String result = "";
    boolean bOk = true;
    try{ 
		URL url;
		if (bAll)
			url = new URL("http://photomap.example/dh/api/get.php?".concat("at=y").concat("&page=").concat(String.valueOf(many)).
					concat("&do=").concat(String.valueOf(getTimeOffsetCST())));
		else
			url = new URL("http://photomap.example/dh/api/get.php?u=".concat(URLEncoder.encode(strLogin)).
					concat("&p=").concat(URLEncoder.encode(strPass)).
					concat("&frt=y&page=").concat(String.valueOf(many)).
					concat("&do=").concat(String.valueOf(getTimeOffsetCST())));
		URLConnection urlConn = url.openConnection();
		urlConn.setConnectTimeout( 10000);
		urlConn.setReadTimeout( 10000 );
		is = urlConn.getInputStream();
		BufferedInputStream bis = new BufferedInputStream(is);
		ByteArrayBuffer baf = new ByteArrayBuffer(50);
		int current = 0;
		while ((current = bis.read()) != -1) {
			baf.append((byte) current);
		}
		result = new String(baf.toByteArray());
	
    }catch( Exception e)
  {
      e.printStackTrace();
      bOk=false;
  } finally {
      try { if (is!=null) is.close(); } catch (Exception e) {}
  }
  if ("ERR".equals(result))
	  bOk=false;
  if (bOk) {
	    if (result!=null && "".equals(result)==false) {
		    String s[] = result.split("\\|");
		    for(String s1:s) {
				int sp = s1.indexOf(",");
				String id = s1.substring(0, sp);
				String name = s1.substring(sp+1);
				vecPubTapsId.add(id);
				vecPubTapsInfo.add(name);
		    }
	    } else
	    	bOk = false;
  } else {
 	 messageBox = "ERR".equals(result) ? "Incorrect password. Please go to Settings"
    			 : "There is a problem with connection. Are are connected to the Internet ?";
  } 
  return bOk;
}
  
//-----------------------------------
  public static boolean loadFriends(int many) {
	vecFriendsId = new Vector<String>();
	vecFriendsInfo = new Vector<String>();
    InputStream is = null;
    String result = "";
    boolean bOk = true;
    try{ 
		URL url = new URL("http://photomap.example/dh/api/get.php?u=".concat(URLEncoder.encode(strLogin)).
				concat("&p=").concat(URLEncoder.encode(strPass)).
				concat("&fr=y&page=").concat(String.valueOf(many)).
				concat("&do=").concat(String.valueOf(getTimeOffsetCST())));
		URLConnection urlConn = url.openConnection();
		urlConn.setConnectTimeout( 10000 /*milliseconds*/ );
		urlConn.setReadTimeout( 10000 /*milliseconds*/ );
		is = urlConn.getInputStream();
		BufferedInputStream bis = new BufferedInputStream(is);
		ByteArrayBuffer baf = new ByteArrayBuffer(50);
		int current = 0;
		while ((current = bis.read()) != -1) {
			baf.append((byte) current);
		}
		result = new String(baf.toByteArray());
  }catch( Exception e)
  {
      e.printStackTrace();
      bOk=false;
  } finally {
      try { if (is!=null) is.close(); } catch (Exception e) {}
  }
  if ("ERR".equals(result))
	  bOk=false;
  if (bOk) {
	    if (result!=null && "".equals(result)==false) {
		    String s[] = result.split("\\|");
		    for(String s1:s) {     
				int sp = s1.indexOf(",");
				String id = s1.substring(0, sp);
				String name = s1.substring(sp+1);
				vecFriendsId.add(id);
				vecFriendsInfo.add(name);
		    }
	    } else
	    	bOk = false;
  } else {
 	 messageBox = "ERR".equals(result) ? "Incorrect password. Please go to Settings"
    			 : "There is a problem with connection. Are are connected to the Internet ?";
  } 
  return bOk;
}
//-----------------------------------
  public static boolean loadPrivateMessages(int many) {
		vecMessagesId = new Vector<String>();
		vecMessagesInfo = new Vector<String>();
	    InputStream is = null;
	    String result = "";
	    boolean bOk = true;
	    try{ 
			URL url = new URL("http://photomap.example/dh/api/get.php?u=".concat(URLEncoder.encode(strLogin)).
					concat("&p=").concat(URLEncoder.encode(strPass)).
					concat("&pv=y&page=").concat(String.valueOf(many)).
					concat("&do=").concat(String.valueOf(getTimeOffsetCST())));
			URLConnection urlConn = url.openConnection();
			urlConn.setConnectTimeout( 10000 /*milliseconds*/ );
			urlConn.setReadTimeout( 10000 /*milliseconds*/ );
			is = urlConn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			ByteArrayBuffer baf = new ByteArrayBuffer(50);
			int current = 0;
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
			result = new String(baf.toByteArray());
    	}
       	catch(Exception e){
    	e.printStackTrace();
    	bOk=false;
    } finally {
    	try { if (is!=null) is.close(); } catch (Exception e) {}
    }
    if ("ERR".equals(result))
    	bOk=false;
    if (bOk) {
	    if (result!=null && "".equals(result)==false) {
		    String s[] = result.split("\\|");
		    for(String s1:s) {
				int sp = s1.indexOf(",");
				String id = s1.substring(0, sp);
				String name = s1.substring(sp+1);
				vecMessagesId.add(id);
				vecMessagesInfo.add(name);
		    }
	    } else
	    	bOk = false;
     } else {
    	 messageBox = "ERR".equals(result) ? "Incorrect password. Please go to Settings"
    			 : "There is a problem with connection. Are are connected to the Internet ?";
     } 
    return bOk;
  }
  
  //-----------------------------------
  // sends a request to put.php, with the JPEG as its body when one is given, and returns the reply
  public static String sendToServer(String query, byte[] jpeg) throws Exception {
	// The query is appended as is, so the caller must pass it already encoded. Unlike the loaders,
	// any failure here is thrown to the caller.
	URL url = new URL("http://photomap.example/dh/api/put.php?".concat(query));
	URLConnection urlConn = url.openConnection();
	urlConn.setConnectTimeout( 10000 /*milliseconds*/ );
	urlConn.setReadTimeout( 10000 /*milliseconds*/ );
	// Enabling output makes the HTTP connection send the bytes as a POST body; with no JPEG the
	// request is a plain GET.
	if (jpeg != null) {
		urlConn.setDoOutput(true);
		urlConn.setRequestProperty("Content-Type", "image/jpeg");
		OutputStream os = urlConn.getOutputStream();
		os.write(jpeg);
		os.close();
	}
	// Reading the reply completes the request; the stream is closed in finally even if reading
	// fails.
	BufferedInputStream bis = new BufferedInputStream(urlConn.getInputStream());
	try {
		ByteArrayBuffer baf = new ByteArrayBuffer(50);
		int current = 0;
		while ((current = bis.read()) != -1) {
			baf.append((byte) current);
		}
		return new String(baf.toByteArray());
	} finally {
		bis.close();
	}
  }

  /**
   * Stops the service and clears the intent so that onResume starts a fresh one.
   */
  protected void onPause() {
		super.onPause();
	      //stop servisu
		if (mGeoService!=null)
		{stopService(mGeoService);
		 mGeoService=null;}
	}
  /**
   * Integer division truncates partial hours: at UTC+1 the result is 1-2 = -1, and at UTC+5:30 it
   * is 5-2 = 3.
   */
  public static int getTimeOffsetCST() {// local time zone offset in hours, minus 2
	   long t = System.currentTimeMillis();
	   TimeZone tz = TimeZone.getDefault();
	   return (tz.getOffset(t) / (60 * 60 * 1000))-2;
	  }

  
  // the password is only reversed; login is not used
  public static String encFBPass(String login, String pass) {
	  return (new StringBuffer(pass).reverse().toString());
  }
  
  
  //--------------------------
  public static synchronized void LoadImageFromWebOperations(String url, boolean bUseCache, ImageView imageView) {
	  // Created lazily here; mUpdateImageResults checks imageRedraw for null because it may run
	  // before the first image request.
	  if (imageCache==null)
		  imageCache=new HashMap<String, Drawable>();
	  if (imageRedraw==null)
		  imageRedraw=new HashMap<ImageView, Drawable>();
      try
      {
    	  Drawable d = imageCache.get(url);
    	  if (bUseCache && d!=null) {
        	  imageRedraw.put(imageView, d);
    		  mEasyfacebook.mHandler.post(mEasyfacebook.mUpdateImageResults);
    	  } else {//brak w cache
  	         Thread thread =  new Thread(new Runnable() {
  	        	public void run() { 
  	     	          try
  	     	          {
  	     	        	InputStream is = (InputStream) new URL(url).getContent();
  	     	        	Drawable d = Drawable.createFromStream(is, "src name");
  	     	        	is.close();
  	     	        	// The worker runs after the synchronized method has returned, so it takes
  	     	        	// the class lock itself before touching the shared maps.
  	     	        	synchronized (EasySocialSites.class) {
  	     	            imageCache.put(url, d);
  	     	        	imageRedraw.put(imageView, d);
  	     	        	}
  	        	    	mEasyfacebook.mHandler.post(mEasyfacebook.mUpdateImageResults);
  	     	          }
  	     	          catch (Exception e) 
  	     	          {
  	     	             System.out.println("Exc="+e);
  	     	          }
  	     	        }
  	  	    });
          thread.start();
    	  }    	  
      }
      catch (Exception e) 
      {
         System.out.println("Exc="+e);
      }
  }

   

}
