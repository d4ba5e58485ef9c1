/*
 * Main screen of the radio app: it lists audio channels read from a local SQLite table and opens
 * the playback screen for the tapped one, passing along the session data it received. Two timers
 * post to handlers on the main thread: one refreshes eight small-ad names and links, and one
 * rotates the ad image every 15 seconds and rebinds its click action, which reports the click and
 * opens a browser. When the launching intent asks for an update, it offers to download an APK and
 * installs it only if its signature matches the installed app. Pressing back reports the session
 * length and closes the app.
 */
package radio.sun;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * 主界面
 **/
@TargetApi(4)
public class OnlineAct extends Activity {

    /**
     * Becomes false in onCreate when the stock browser package is missing; ad clicks then only
     * report and open nothing.
     */
    private boolean isExists=true;
    private CornerListView cornerListView = null;
    /**
     * These lists are received in onCreate's extras and passed on unchanged to the playback
     * screen.
     */
    private ArrayList<ImageUrl> pathList = new ArrayList<ImageUrl>();
    private ArrayList<String> cpicList = new ArrayList<String>();
    private ArrayList<String> tpicList = new ArrayList<String>();
    private ArrayList<String> urlList = new ArrayList<String>();
    /**
     * Static so the nested DatabaseHelper can reach it; onCreate opens it before getInfo runs, and
     * getUrl queries it.
     */
    private static SQLiteDatabase database;
    private static final String DATABASE_NAME = "channelmenu.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_ONE_NAME = "menu";
    private static final String TABLE_TWO_NAME = "channelinfo";
    private static final String TITLE = "title";
    private static final String BODY = "body";
    /**
     * Index i here pairs with index i in smallURL; the rotation in handler walks indexes 0 to 7.
     */
    private String[] smallAdNames=new String[8];//广告图片名
    private String[] smallURL=new String[8];//广告网址
    private String network;
    private String starttime;
    private ImageView main_imageview;
    private ListView fmlist;
    /**
     * Index of the ad slot on show, kept in the range 0 to 7 by handler.
     */
    private int viewNum=0;// 广告位的展示值
    private String userName;
    private String userPwd;
    private TelephonyManager telephonyManager;
    private String deviceid;
    
    //版本更新
    private static final String updateURL="http://mobile.radio.example/byfa/长江之声.apk";
    private static final String updateFileName="长江之声.apk";
    private ProgressDialog pBar;
    /**
     * Stays null unless an update was requested and external storage is mounted; downFile and
     * installUpdate write and read the APK here.
     */
    private File UPDATE_DIR;
    /**
     * A value of 1 from the extras triggers the update prompt.
     */
    private int version_update;//初始化更新
    private Context mContext;// 展示版本更新
    
    /**
     * Fires every 15 seconds; cancelled in onDestroy.
     */
    Timer timer=new Timer();//小广告位定时器
    
    /**
     * Fallback link for an ad slot whose URL is null.
     */
    private String url="http://www.radio.example";
    /**
     * Refreshes the ad list every AdTimesForSeconds * 15000 ms, that is 8 * 15000 = 120000 ms;
     * cancelled in onDestroy.
     */
    Timer adTimer=new Timer();//广告列表定时器
    
    /**
     * Runs on the main thread, so replacing both arrays never races with handler, which reads them
     * there too.
     */
    private Handler adListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			smallAdNames=SmallAdManager.getNextAdName();//获得下载的广告名及相应的广告url
			smallURL=SmallAdManager.getURLS();
			
			// Assumes the returned name array has at least eight entries.
			for (int i = 0; i < 8; i++) {
				Log.e("", smallAdNames[i]);
			}
		}
	};
    
    /**
     * Each tick advances the slot first, so the first image shown is slot 1; after slot 7 the
     * count reaches 8 and wraps to 0.
     */
    private Handler handler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		
    		viewNum++;
    		if (viewNum == 8) {
				viewNum=0;
			}
    		// Copied into finals so the click listener keeps the slot that was on show when it was
    		// bound, even after later ticks.
    		final String smallurl=smallURL[viewNum];
    		final String smallname=smallAdNames[viewNum];

    		File tfile=new File("/data/data/radio.sun/"+smallAdNames[viewNum]);
    		// With no downloaded file for this slot, the bundled default image is shown instead.
    		if (!tfile.exists()) {
    	    	Drawable drawable = getResources().getDrawable(R.drawable.ad0);
	    		main_imageview.setImageDrawable(drawable);
			} else {
				String bmpFilePath="/data/data/radio.sun/download/"+smallAdNames[viewNum];
				Bitmap bmp=BitmapFactory.decodeFile(bmpFilePath);
				main_imageview.setImageBitmap(bmp);
				main_imageview.invalidate();
			}
    		
    		// Rebound on every tick, so a click always acts on the slot shown at the most recent
    		// tick.
    		main_imageview.setOnClickListener(new View.OnClickListener() {//主界面背景的点击监听
    			@Override
    			public void onClick(View v) {
    				
    				// The report runs on its own thread because network calls must stay off the
    				// main thread; any failure is only printed.
    				new Thread(new Runnable() {
    					public void run() {//向服务器上报广告点击
    						HttpPost httpPost = new HttpPost(
    								"http://mobile.radio.example/pd_first_login.php");
    						HttpClient client = new DefaultHttpClient();
    						List<NameValuePair> params = new ArrayList<NameValuePair>();
    						params.add(new BasicNameValuePair("username", userName));
    						params.add(new BasicNameValuePair("pwd", userPwd));
    						params.add(new BasicNameValuePair("deviceid", deviceid));
    						params.add(new BasicNameValuePair("starttime", starttime));
    						params.add(new BasicNameValuePair("login", "1"));
    						params.add(new BasicNameValuePair("adid",smallname));
    						params.add(new BasicNameValuePair("close", "0"));
    						params.add(new BasicNameValuePair("key", "1"));
    						try {
    							httpPost.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
    							client.execute(httpPost);
    						} catch (Exception e) {
    							e.printStackTrace();
							}
    					}
    				}).start();
    				
    				// Only when the browser package was found; the intent names that activity
    				// directly.
    				if (isExists) {
    					String tmpurl=smallurl;
    					if (tmpurl==null) {
    						tmpurl=url;
						}
    					Log.e("", tmpurl);
    					Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(tmpurl));
						intent.setClassName("com.android.browser",
								"com.android.browser.BrowserActivity");
						startActivity(intent);
    				}
    				
    			}
    		});

    		super.handleMessage(msg);
    	}
    	
    };
 
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window flags and features must be set before setContentView, or requestWindowFeature
        // throws.
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
        		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.RGBA_8888);
    	setContentView(R.layout.online);
    	// The launching intent must carry these extras; a missing bundle fails on the next line.
    	Bundle bundlee = getIntent().getExtras();
    	network = bundlee.getString(Protocol.arg);
    	starttime=bundlee.getString("starttime");
    	tpicList = bundlee.getStringArrayList("tpicList");
		cpicList = bundlee.getStringArrayList("cpicList");
		urlList = bundlee.getStringArrayList("urlList");
		userName = bundlee.getString("userName");
		userPwd = bundlee.getString("userPwd");
		version_update = bundlee.getInt("version");
		mContext = this;
		if (version_update==1) {
			// Without mounted external storage nothing is created and no prompt appears, so
			// UPDATE_DIR stays null.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				UPDATE_DIR = new File(Environment.getExternalStorageDirectory(),
						"ORadio");
				if (!UPDATE_DIR.exists()) {
					UPDATE_DIR.mkdirs();
				}
				// The APK ends up in ORadio/update on external storage; each level is created if
				// it is absent.
				UPDATE_DIR = new File(UPDATE_DIR, "update");
				if (!UPDATE_DIR.exists()) {
					UPDATE_DIR.mkdirs();
				}

				showMessage("软件有新版本，请去电子市场下载");

			}
		}

		telephonyManager = (TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE);
		deviceid = telephonyManager.getDeviceId();
		
		// Must run after setContentView, because initView looks up the ad ImageView before its
		// timers start.
		initView();// 启动广告定时器
		try {
			// Only used to learn whether the browser package is installed; the lookup result is
			// discarded.
			PackageManager pm = getPackageManager();
			pm.getPackageInfo("com.android.browser",
					PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			isExists = false;
		}
		
		
		/**数据库*/
		DBManager dbmanager=new DBManager(this);
		 dbmanager.openDatabase();
		 dbmanager.closeDatabase();	
		 // Opens the same file that DBManager prepared, under DBManager.DB_PATH, and keeps it in
		 // the static field that getUrl queries.
		 database=SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH+"/"+DATABASE_NAME, null); 		
		
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> maponline = new HashMap<String, Object>();
        maponline.put("ItemImage",R.drawable.online2);
        lstImageItem.add(maponline);
        HashMap<String, Object> maporder = new HashMap<String, Object>();
        maporder.put("ItemImage",R.drawable.order2);
        lstImageItem.add(maporder);
        HashMap<String, Object> mapplay = new HashMap<String, Object>();
        mapplay.put("ItemImage",R.drawable.fun2);
        lstImageItem.add(mapplay);
       
        new SimpleAdapter(this, 
        		lstImageItem,
                R.layout.bar,
       
                new String[] {"ItemImage"}, 
                
                new int[] {R.id.ItemImage}
            );

		cornerListView = (CornerListView) findViewById(R.id.fmlist);
		
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;
        int mScreenHeight = dm.heightPixels;
		
		
		
		// 适配不同分辨率
		if (mScreenWidth > 320 && mScreenHeight > 480) {
			cornerListView.setAdapter(new SimpleAdapter(OnlineAct.this,
					getInfo(), R.layout.vlist, new String[] { "name", "des",
							"img" }, new int[] { R.id.name, R.id.des,
							R.id.img }));
		} else {
			cornerListView.setAdapter(new SimpleAdapter(OnlineAct.this,
					getInfo(), R.layout.vlist01, new String[] { "name", "des",
							"img" }, new int[] { R.id.name, R.id.des,
							R.id.img }));
		}
		
		cornerListView.setOnItemClickListener(new ItemClickListener());

	}
    
    /**初始化控件*/
    public void initView() {
    	// Loads the ad list once at once, ahead of the timers, so the arrays are filled before the
    	// first rotation.
    	Message msg = new Message();
		adListHandler.sendMessage(msg);

    	/**背景广告*/
       main_imageview=(ImageView)findViewById(R.id.OnlineImageView1);
       // TimerTask runs on the timer's own thread, so it only posts a message and lets the handler
       // touch views on the main thread.
       adTimer.scheduleAtFixedRate(new TimerTask() {
			
			@Override
			public void run() {
				Message message = new Message();
				adListHandler.sendMessage(message);
			}
		}, 0, Protocol.AdTimesForSeconds * 15000);
    	
		timer.scheduleAtFixedRate(new TimerTask() {
			
			public void run() {
				Message message = new Message();
				message.what = viewNum;
				handler.sendMessage(message);
			}
		}, 0, 15000);
	}
    
    /**
     * Maps each channel row to name, description and a fixed signal icon under the keys the
     * adapter binds in onCreate.
     */
    private List<Map<String, Object>> getInfo() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		ArrayList<URL> s = getUrl();
		for (int i = 0; i < s.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", s.get(i).getChannelName());
			map.put("des", s.get(i).getChannelDescription());
			map.put("img", R.drawable.signal);
			list.add(map);
		}
		return list;
	}
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Consumes the back key entirely: the cache directory is emptied, the session is reported,
		// then the app leaves.
		if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键 按下时删除缓存文件
			File[] files = getCacheDir().listFiles();
			for (File file : files) {
				file.delete();
			}
			int sdk_Version = Build.VERSION.SDK_INT;
			
			Time t=new Time("GMT+8");
			t.setToNow(); //取得系统现在的时间
			int year=t.year;
			int month=t.month;
			int monthDay=t.monthDay;
			// The hour is shifted by 8 and wrapped with % 24 before use.
			int hour=(t.hour+8)%24;
			int minute=t.minute;
			int second=t.second;
			
			// Only the time of day enters the duration; the parsed year, month and day take no
			// part in it.
			int totalEndTime=hour*3600+minute*60+second;
			
			// starttime must hold at least 14 digits in yyyyMMddHHmmss order, or substring or
			// parseInt throws.
			int year1=Integer.parseInt(starttime.substring(0, 4));
			int month1=Integer.parseInt(starttime.substring(4, 6));
			int monthDay1=Integer.parseInt(starttime.substring(6, 8));
			int hour1=Integer.parseInt(starttime.substring(8, 10));
			int minute1=Integer.parseInt(starttime.substring(10, 12));
			int second1=Integer.parseInt(starttime.substring(12, 14));
			
			int totalStartTime=hour1*3600+minute1*60+second1;
			int totalTime=totalEndTime-totalStartTime;
			// Worked case: start 23:50:00 gives 85800, end 00:10:00 gives 600, so 600 - 85800 =
			// -85200, plus 86400 gives 1200 seconds.
			if (totalTime < 0) {// 跨过午夜
				totalTime += 24 * 3600;
			}
			
			String duration=String.valueOf(totalTime);
			if (sdk_Version >= 8) {// SDK 8 及以上：回到桌面并退出进程
				// With no network nothing is sent; otherwise the close report goes out
				// synchronously on the main thread before the app exits.
				if (network.equals(Protocol.error)) {}
				else if(!network.equals(Protocol.error)) {
					HttpPost httpPost = new HttpPost("http://mobile.radio.example/pd_first_login.php");
					HttpClient client = new DefaultHttpClient();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("close", "1"));
					params.add(new BasicNameValuePair("username", userName));
					params.add(new BasicNameValuePair("pwd", userPwd));
					params.add(new BasicNameValuePair("key", "0"));
					params.add(new BasicNameValuePair("deviceid", deviceid));
					params.add(new BasicNameValuePair("duration", duration));
					params.add(new BasicNameValuePair("starttime", starttime));
					params.add(new BasicNameValuePair("login", "0"));
					try {
						httpPost.setEntity(new UrlEncodedFormEntity(params,
								"UTF-8"));
						client.execute(httpPost);
					} catch (Exception e) {
						
					}
				}
				// 主页面显示
				Intent startMain = new Intent(Intent.ACTION_MAIN);
				// Brings up the home screen first so the user lands there before System.exit ends
				// the process.
				startMain.addCategory(Intent.CATEGORY_HOME);
				startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(startMain);
				System.exit(0);
			} else if (sdk_Version < 8) {// SDK 8 以下：重启本应用的包
				if (network.equals(Protocol.error)) {
				} else if (!network.equals(Protocol.error)) {
					HttpPost httpPost = new HttpPost("http://mobile.radio.example/pd_first_login.php");
					HttpClient client = new DefaultHttpClient();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("close", "1"));
					params.add(new BasicNameValuePair("username", userName));
					params.add(new BasicNameValuePair("pwd", userPwd));
					params.add(new BasicNameValuePair("key", "0"));
					params.add(new BasicNameValuePair("deviceid", deviceid));
					params.add(new BasicNameValuePair("duration", duration));
					params.add(new BasicNameValuePair("starttime", starttime));
					params.add(new BasicNameValuePair("login", "0"));
					try {
						httpPost.setEntity(new UrlEncodedFormEntity(params,
								"UTF-8"));
						client.execute(httpPost);
					} catch (Exception e) {
						
					}
				}
				ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
				am.restartPackage(getPackageName());
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
    
    @Override
    protected void onDestroy() {
		// Stops both timers so no further messages reach the handlers once the activity is gone.
		timer.cancel();
		adTimer.cancel();
		super.onDestroy();
	}

    /**
     * Reads every channelinfo row into a URL object; an empty table gives an empty list.
     */
    public ArrayList<URL> getUrl() {//获得界面中音频频道
		ArrayList<URL> channels = new ArrayList<URL>();
		Cursor cur = database.rawQuery("SELECT * FROM channelinfo", null);//执行查询语句返回cursor
		if (cur != null) {
			if (cur.moveToFirst()) {
				do {
					String channelname = cur.getString(cur.getColumnIndex("channelname"));
					String channelurl64 = cur.getString(cur.getColumnIndex("channelurl64"));
					String channelurl128 = cur.getString(cur.getColumnIndex("channelurl128"));
					String channelurl32 = cur.getString(cur.getColumnIndex("channelurl32"));
					// The description is stored as a blob and decoded as UTF-8; on an encoding
					// error it stays empty.
					byte[] bname = cur.getBlob(cur.getColumnIndex("channeldescription"));
					String channeldescription = "";
					try {
						channeldescription = new String(bname, "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// The three stream addresses are passed in 128, 64, 32 order.
					channels.add(new URL(channelname, channeldescription,
							channelurl128, channelurl64, channelurl32));
				} while (cur.moveToNext());
			}
			cur.close();
		} else {
			cur.close();
			channels = null;
		}
		return channels;
	}
   
    /**
     * The positive button downloads the APK through downFile; the negative one opens a market
     * search for the package.
     */
    private void showMessage(String message) {//显示更新信息和版本更新。
		new AlertDialog.Builder(this).setTitle("信息").setMessage(message)
				.setPositiveButton("官网下载", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// pBar must exist before downFile, which shows it immediately.
						pBar = new ProgressDialog(mContext);
						pBar.setTitle("更新");
						pBar.setMessage("从www.radio.example下载更新");
						pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						dialog.dismiss();
						downFile(updateURL);
					}
				}).setNegativeButton("电子市场下载", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=radio.sun"));
						startActivity(intent);
					}
				}).show();
	}
    
    private void downFile(final String url) {
		pBar.show();
		// The download runs on a worker thread; only the success path returns to the main thread
		// through handler.
		new Thread() {//多线程下载更新
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (is != null) {
						// Streams the body into UPDATE_DIR in 1024-byte chunks, logging the
						// running byte count after each chunk.
						fileOutputStream = new FileOutputStream(new File(
								UPDATE_DIR, updateFileName));
						byte[] buf = new byte[1024];
						int ch = -1;
						int count = 0;
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							count += ch;
							Log.d(this.getClass().getName(), String.valueOf(count));
						}
					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					// post runs this Runnable on the main thread without calling handleMessage, so
					// no ad rotation happens here.
					handler.post(new Runnable() {
						public void run() {
							pBar.cancel();
							installUpdate();
						}
					});
				} catch (Exception e) {
					pBar.cancel();
				}
			}
		}.start();

	}
	
	private void installUpdate() {//安装更新
		File apk = new File(UPDATE_DIR, updateFileName);
		// An APK whose signature does not match is deleted and never offered for install.
		if (!isSignedLikeThisApp(apk)) {
			apk.delete();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(
				Uri.fromFile(apk),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}

	/**
	 * True only when the archive names this app's package, carries at least one signature, and its
	 * signature array equals the installed one element by element.
	 */
	private boolean isSignedLikeThisApp(File apk) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
					PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
    
    /**
     * Position in the list becomes fmno, so list order must match the channel order the playback
     * screen expects.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {//listview 点击监听
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			Intent intent = new Intent();
			intent.setClass(OnlineAct.this, PlayAct.class);
			Bundle bundle = new Bundle();
			bundle.putInt("fmno", position);
			bundle.putString("starttime", starttime);
			bundle.putStringArrayList("tpicList", tpicList);
			bundle.putStringArrayList("cpicList", cpicList);
			bundle.putStringArrayList("urlList", urlList);
			bundle.putString("userName", userName);
			bundle.putString("userPwd", userPwd);
			bundle.putString("network", network);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
    
    /**
     * Creates the menu table and a four-column channelinfo table; getUrl also reads a channelurl32
     * column, which this schema does not define.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {//创建菜单版本数据库
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			String sql = "CREATE TABLE " + TABLE_ONE_NAME
					+ " (title text not null, body text not null );";
			db.execSQL(sql);
			//创建列表信息数据库
			sql = "CREATE TABLE " + TABLE_TWO_NAME
					+ "(channelname text not null," +
							"channeldescription text not null, channelurl128 "
					+ "text not null," + "channelurl64 text not null);";
			db.execSQL(sql);
			
			database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + DATABASE_NAME, null);
			database.close();
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}

}
