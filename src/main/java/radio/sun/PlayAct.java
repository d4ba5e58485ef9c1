/*
 * Shows one radio channel's player screen: a local SQLite database supplies the channel's stream
 * address and today's programme list, and a play button starts or pauses the stream. Two timers
 * drive two handlers on the main thread: one refreshes eight small and eight large ad names and
 * links every two minutes, the other rotates the shown ad pair every fifteen seconds. Playback
 * uses a plain MediaPlayer prepared on a background thread below API level 10 and
 * StreamingMediaPlayer from level 10 up. The players, the play button and the on/off flag are
 * static so the nested call receiver can pause playback when the phone rings.
 */
package radio.sun;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * 播放界面的activity
 */
@TargetApi(4)
public class PlayAct extends Activity {

	/**
	 * Name and version passed to DatabaseHelper; DATABASE_NAME is also the file that onCreate
	 * opens directly under DBManager.DB_PATH.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "channelmenu.db";
	private static final String TABLE_ONE_NAME = "menu";
	private static final String TITLE = "title";
	private static final String BODY = "body";
	private static final String TABLE_TWO_NAME = "channelinfo";

	/**
	 * True while audio is playing; the play button, the back key and PhoneStatReceiver all flip
	 * it, and onCreate resets it for each new screen.
	 */
	private static boolean radioIsOn = false;
	/**
	 * Set to true only by onPrepared within this class; the play button refuses to start until it
	 * is true and shows the buffering dialog instead.
	 */
	public static boolean isReady = false;
	/**
	 * Written by the background prepare thread and read by the play button on the main thread,
	 * hence volatile.
	 */
	public static volatile boolean isFailed = false;
	public static final int sdk_Version = Build.VERSION.SDK_INT;
	private AlertDialog.Builder networkDialog;
	private AlertDialog.Builder bufferingDialog;
	private AlertDialog.Builder bufferedDialog;

	private TelephonyManager telephonyManager;
	private String network;

	private String starttime, userName, userPwd, deviceid;

	/**
	 * Player used below API level 10; static so it survives into the next PlayAct and is reachable
	 * from PhoneStatReceiver. The back key releases it and sets it to null, so onCreate builds a
	 * fresh one.
	 */
	private static MediaPlayer mp;

	/**
	 * Player used from API level 10 up; onCreate interrupts and clears any instance left by an
	 * earlier screen before making a new one.
	 */
	private static StreamingMediaPlayer mMediaPlayer01;

	private TextView textView003;

	DatabaseHelper mOpenHelper;
	private static SQLiteDatabase database;
	private String day;
	private int index;

	public static final String TAG = "MyBroadcastReceiver";

	/**
	 * Static so PhoneStatReceiver can swap the icon back to play when it pauses a call-interrupted
	 * stream.
	 */
	private static ImageButton imgbtn;// 播放按钮
	private PhoneStatReceiver receiver;

	private ListView schedule;// 节目单ListView
	private ArrayList<String> cpicList;
	private ArrayList<String> tpicList;

	/**
	 * Stream address handed to the player; onCreate always fills it with the channel's 32 variant,
	 * and the 64 and 128 fields stay empty.
	 */
	private String path = "";
	private String path64 = "";
	private String path128 = "";
	private String path32 = "";

	private ImageView top_imageview;
	private ImageView middle_imageview;

	/**
	 * Cleared in onCreate when the system browser package is not installed; ad clicks then still
	 * report to the server but open no page.
	 */
	private boolean isExists = true;

	private ArrayList<ImageUrl> pathList = new ArrayList<ImageUrl>();

	private ArrayList<ChannelInformation> channelInfo;
	private ArrayList<String> channelInfoStr;

	public static final String B_PHONE_STATE = TelephonyManager.ACTION_PHONE_STATE_CHANGED;

	/** 大广告集合 **/
	private ArrayList<String> ads01 = new ArrayList<String>();
	/** 小广告集合 **/
	private ArrayList<String> ads02 = new ArrayList<String>();

	private String channelname = "";
	private int viewNum = 0;
	private int bigAdNum = 0;

	/**
	 * Eight slots filled by adListHandler and indexed by viewNum in handler, so both arrays must
	 * hold at least eight entries.
	 */
	private String[] adNames = new String[8];
	private String[] smallAdNames = new String[8];
	private String[] smallURL = new String[8];
	private String[] bigURL = new String[8];

	private String url = "http://www.radio.example";

	Timer timer = new Timer();
	Timer adTimer = new Timer();

	/**
	 * Runs on the main thread when initView or adTimer posts an empty message. It replaces all
	 * four arrays at once, so handler always indexes a consistent set of names and links.
	 */
	private Handler adListHandler = new Handler() {
		public void handleMessage(Message msg) {
			/** 正常情况下msg.what的大小恒为0 **/

			adNames = AdManager.getNextAdName();
			smallAdNames = SmallAdManager.getNextAdName();
			bigURL = AdManager.getURLS();
			smallURL = SmallAdManager.getURLS();
			// Logs each large ad name against the small ad name in the same slot.
			for (int i = 0; i < 8; i++) {
				Log.e(adNames[i], smallAdNames[i]);
			}
		}
	};

	/**
	 * Runs every fifteen seconds from timer, so the two ad images and their click actions always
	 * track the current viewNum.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Advances before use and wraps at eight, so the slots cycle 1,2,…,7,0; slot 0 is
			// first shown on the eighth tick.
			++viewNum;
			if (viewNum == 8) {
				viewNum = 0;
			}
			final String smallurl = smallURL[viewNum];
			final String smallname = smallAdNames[viewNum];
			final String bigname = adNames[viewNum];
			// An empty marker file under the app directory, which downloadPic creates after a
			// download, decides whether the default drawable or a decoded bitmap is shown.
			File tfile = new File("/data/data/radio.sun/"
					+ smallAdNames[viewNum]);
			if (!tfile.exists()) {
				Drawable drawable = PlayAct.this.getResources().getDrawable(
						R.drawable.ad0);
				top_imageview.setImageDrawable(drawable);
			} else {
				String bmpFilePath = "/data/data/radio.sun/download/"
						+ smallAdNames[viewNum];
				Bitmap bmp = BitmapFactory.decodeFile(bmpFilePath);
				top_imageview.setImageBitmap(bmp);
				top_imageview.invalidate();
			}
			// Replaced on every tick; the small ad name and link are captured as finals, so a
			// click reports and opens the ad that was showing when this tick ran.
			top_imageview
					.setOnClickListener((new View.OnClickListener() {
						public void onClick(View view) {
							// Network work stays off the main thread; the form posts the user's
							// name, password, device id and session start time with the clicked
							// ad's name, and failures are only printed.
							new Thread(new Runnable() {
								@Override
								public void run() {
									HttpPost httpPost = new HttpPost(
											"http://mobile.radio.example/pd_first_login.php");
									HttpClient client = new DefaultHttpClient();
									ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
									params.add(new BasicNameValuePair(
											"username", userName));
									params.add(new BasicNameValuePair(
											"pwd", userPwd));
									params.add(new BasicNameValuePair(
											"deviceid", deviceid));
									params.add(new BasicNameValuePair(
											"starttime", starttime));
									params.add(new BasicNameValuePair(
											"login", "1"));
									params.add(new BasicNameValuePair(
											"adid", smallname));
									params.add(new BasicNameValuePair(
											"close", "0"));
									params.add(new BasicNameValuePair(
											"key", "1"));
									try {
										httpPost.setEntity(new UrlEncodedFormEntity(
												params, "UTF-8"));
										client.execute(httpPost);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).start();
							// An ad with no link falls back to the url field; the intent names the
							// system browser activity explicitly, which is why isExists is checked
							// first.
							if (isExists) {
								String tmpurl = smallurl;
								if (tmpurl == null) {
									tmpurl = url;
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
					}));
			// Same marker-file check as the small ad, falling back to the b0 drawable.
			File file = new File("/data/data/radio.sun/"
					+ adNames[viewNum]);
			if (!file.exists()) {
				Drawable drawable = PlayAct.this.getResources().getDrawable(
						R.drawable.b0);
				middle_imageview.setImageDrawable(drawable);
			} else {
				String bmp02FilePath = "/data/data/radio.sun/download/"
						+ adNames[viewNum];
				Bitmap bmp02 = BitmapFactory.decodeFile(bmp02FilePath);
				middle_imageview.setImageBitmap(bmp02);
				middle_imageview.invalidate();
			}
			middle_imageview
					.setOnClickListener((new View.OnClickListener() {
						public void onClick(View view) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									HttpPost httpPost = new HttpPost(
											"http://mobile.radio.example/pd_first_login.php");
									HttpClient client = new DefaultHttpClient();
									ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
									params.add(new BasicNameValuePair(
											"username", userName));
									params.add(new BasicNameValuePair(
											"pwd", userPwd));
									params.add(new BasicNameValuePair(
											"deviceid", deviceid));
									params.add(new BasicNameValuePair(
											"starttime", starttime));
									params.add(new BasicNameValuePair(
											"login", "1"));
									params.add(new BasicNameValuePair(
											"adid", bigname));
									params.add(new BasicNameValuePair(
											"close", "0"));
									params.add(new BasicNameValuePair(
											"key", "1"));
									try {
										httpPost.setEntity(new UrlEncodedFormEntity(
												params, "UTF-8"));
										client.execute(httpPost);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).start();
							if (isExists) {
								// Unlike the small ad, this reads bigURL at click time, so it uses
								// whatever viewNum and array contents are current when the user
								// taps.
								String bigurl = bigURL[viewNum];
								if (bigurl == null) {
									bigurl = url;
								}
								Log.e("", bigurl);
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_VIEW);
								intent.setData(Uri.parse(bigurl));
								intent.setClassName("com.android.browser",
										"com.android.browser.BrowserActivity");
								startActivity(intent);
							}
						}
					}));
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Static flags outlive the activity, so each new screen starts stopped, unprepared and not
		// failed.
		isReady = false;
		isFailed = false;
		radioIsOn = false;

		// The screen is kept on while playing; requestWindowFeature must come before
		// setContentView below, or Android throws.
		getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON,
				LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 将Title隐藏
		getWindow().setFormat(PixelFormat.RGBA_8888);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		/** 获取屏幕分辨率 */
		int mScreenWidth = dm.widthPixels;
		int mScreenHeight = dm.heightPixels;
		// Picks a layout by pixel size, e.g. 480x800 gives play, 320x480 gives playmiddle (width
		// falls in 320–479), and 240x320 gives playsmall.
		if (mScreenWidth >= 480 && mScreenHeight >= 800) {
			setContentView(R.layout.play);
		} else if ((mScreenWidth >= 320 && mScreenWidth < 480)
				|| (mScreenHeight >= 480 && mScreenHeight < 800)) {
			setContentView(R.layout.playmiddle);
		} else {
			setContentView(R.layout.playsmall);
		}
		// Max priority asks to get the phone-state broadcast ahead of other receivers; onDestroy
		// unregisters it.
		receiver = new PhoneStatReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(B_PHONE_STATE);
		intentFilter.setPriority(Integer.MAX_VALUE);
		this.registerReceiver(receiver, intentFilter);
		// The launching intent must carry these extras; a missing bundle throws here. The values
		// are reused in every ad-click report.
		Bundle bundlee = this.getIntent().getExtras();
		starttime = bundlee.getString("starttime");
		tpicList = bundlee.getStringArrayList("tpicList");
		cpicList = bundlee.getStringArrayList("cpicList");
		userName = bundlee.getString("userName");
		userPwd = bundlee.getString("userPwd");

		// Looking up the browser package is used only as an existence test; NameNotFoundException
		// disables opening ad links.
		try {
			PackageManager pm = PlayAct.this.getPackageManager();
			pm.getPackageInfo("com.android.browser",
					PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e1) {
			isExists = false;
		}

		this.telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		this.deviceid = this.telephonyManager.getDeviceId();
		/** 无网络提示 **/
		this.networkDialog = new AlertDialog.Builder(this).setTitle("信息")
				.setMessage("当前没有网络，请设置网络").setPositiveButton("确定", null);
		/** 缓冲提示 **/
		this.bufferingDialog = new AlertDialog.Builder(this).setTitle("信息")
				.setMessage("正在缓冲，请稍候点击播放按钮").setPositiveButton("确定", null);
		/** 缓冲完成提示 **/
		this.bufferedDialog = new AlertDialog.Builder(this).setTitle("信息")
				.setMessage("缓冲完成，请点击播放按钮").setPositiveButton("确定", null);

		// Must run before the database work so the ad timers start and the ad image views are
		// found early.
		initView();

		// Opening and closing through DBManager makes sure the database file exists under DB_PATH
		// before it is opened directly below.
		DBManager dbmanager = new DBManager(this);
		dbmanager.openDatabase(); // To create and open table
		dbmanager.closeDatabase();

		database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/"
				+ DATABASE_NAME, null);

		Bundle bundle = this.getIntent().getExtras();

		// Indexed by DAY_OF_WEEK minus one: Sunday gives index 0 and day "7", Monday to Friday
		// give "1", Saturday gives "6"; the value is matched against the menu table's day column.
		String[] days = { "7", "1", "1", "1", "1", "1", "6" };

		network = bundle.getString("network");// 获取网络信息

		Calendar calendar = Calendar.getInstance();
		Date date = new Date();
		calendar.setTime(date);
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (dayOfWeek < 0) {
			dayOfWeek = 0;
		}

		day = days[dayOfWeek];

		ArrayList<URL> urls = getUrl();

		int fmIndex = bundle.getInt("fmno");

		textView003 = (TextView) findViewById(R.id.textView003);
		// 取得频道的名字
		channelname = urls.get(fmIndex).getChannelName();
		// 在界面上显示频道名字
		textView003.setText(channelname);
		path = "";
		// 取得放音路径

		path32 = urls.get(fmIndex).getChannelUrl32();
		// The channel name here also selects the programme rows in getChannelObj.
		path = path32;

		// Both queries need the static database open, so they must run before the close on the
		// next lines.
		channelInfo = getChannelObj(channelname, day); // 日程表
		index = getCurrentIndex();
		channelInfoStr = getScheduleStrings(channelInfo);
		database.close();

		schedule = (CornerListView) findViewById(R.id.schlist);
		// Narrow screens (width ≤ 320 or height ≤ 480) use the compact row layout; the key array
		// matches the map keys that getInfo fills.
		if (mScreenWidth <= 320 || mScreenHeight <= 480) {
			SimpleAdapter adapter = new SimpleAdapter(
					this,
					getInfo(),
					R.layout.itemlist01,
					new String[] { "starttime", "endtime", "description" },
					new int[] { R.id.starttime, R.id.endtime, R.id.description });
			schedule.setAdapter(adapter);
		} else {
			SimpleAdapter adapter = new SimpleAdapter(
					this,
					getInfo(),
					R.layout.itemlist,
					new String[] { "starttime", "endtime", "description" },
					new int[] { R.id.starttime, R.id.endtime, R.id.description });
			schedule.setAdapter(adapter);
		}
		schedule.requestFocusFromTouch();
		// 配合目前时间定位到正确的节目
		schedule.setSelectionFromTop(index, 50);
		schedule.setSelector(R.drawable.screen_background_black);
		// 播放按钮
		imgbtn = (ImageButton) findViewById(R.id.playbtn);
		imgbtn.setImageResource(R.drawable.playbtn);
		// Checks run in order: no network, failed preparation, then toggle. When stopped but not
		// ready it only shows the buffering dialog, with an extra note on non-WIFI networks; when
		// playing it pauses and restores the play icon.
		imgbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (network.equals(Protocol.error)) {
					networkDialog.show();
				} else if (isFailed) {
					showMessage("无法连接该频道，请稍后再试");
				} else {
					if (!radioIsOn) {
						if (!isReady) {
							if (!network.equals(Protocol.wifi)) {
								showMessage("您所使用网络为非WIFI，缓冲时间较长，请稍等");
							}
							bufferingDialog.show();
						} else {
							playRadio();
							imgbtn.setImageResource(R.drawable.stopplaying);
							radioIsOn = true;
						}
					} else {
						radioIsOn = false;
						// 如果放音
						try {
							// Pausing goes to whichever player matches the API level; any
							// exception is printed and the flag stays off.
							if (sdk_Version < 10) {
								// 暂停..
								if (mp != null) {
									mp.pause();
									imgbtn.setImageResource(R.drawable.playbtn);
								}
							} else {
								if (mMediaPlayer01 != null) {
									mMediaPlayer01.getMediaPlayer().pause();
									imgbtn.setImageResource(R.drawable.playbtn);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		{
			ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> maponline = new HashMap<String, Object>();
			maponline.put("ItemImage", R.drawable.online2);
			lstImageItem.add(maponline);

			HashMap<String, Object> maporder = new HashMap<String, Object>();
			maporder.put("ItemImage", R.drawable.order2);
			lstImageItem.add(maporder);

			HashMap<String, Object> mapplay = new HashMap<String, Object>();
			mapplay.put("ItemImage", R.drawable.fun2);
			lstImageItem.add(mapplay);

			new SimpleAdapter(this,
					lstImageItem, R.layout.bar, new String[] { "ItemImage" },
					new int[] { R.id.ItemImage });
		}
		// sdk判断
		if (sdk_Version < 10) {
			// The pre-10 player is reused if one survives from an earlier screen and reset below
			// before getting the new source.
			if (mp == null) {
				mp = new MediaPlayer();
			}

		} else {
			// A leftover streaming player is marked interrupted and cleared first so two streams
			// never play at once.
			if (mMediaPlayer01 != null) {// 上一个播放界面留下的播放器
				mMediaPlayer01.isInterrupted = true;
				mMediaPlayer01.clearMediaPlayer();
			}
			mMediaPlayer01 = new StreamingMediaPlayer(this, null, null,
					null, null);
		}
		try {
			if (sdk_Version < 10) {
				mp.reset();
				mp.setDataSource(this, Uri.parse(path));
				mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			} else {
				// Streaming starts at once on API level 10 and up; only the older path needs the
				// separate prepare thread below.
				mMediaPlayer01.startStreaming(path, 20000000, 200);
			}
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// prepare blocks until buffering ends, so it runs off the main thread; success marks the
		// player ready and any exception sets isFailed, which the play button reports.
		if (sdk_Version < 10) {
			// 启动线程进行缓冲处理
			new Thread() {
				public void run() {
					try {
						Log.e(getClass().getName(), "here is prepare");
						mp.prepare();
						onPrepared();
					} catch (Exception e) {
						isFailed = true;
						e.printStackTrace();
					}
				}
			}.start();
		}

	}

	/**
	 * 播放
	 */
	private void playRadio() {
		// Assumes the player for the current API level exists; the play button only calls this
		// once isReady is true.
		if (sdk_Version < 10) {
			mp.start();
		} else {
			mMediaPlayer01.getMediaPlayer().start();
		}
	}

	/**
	 * 准备完毕
	 */
	public void onPrepared() {
		// Called from the prepare thread after a successful prepare.
		isReady = true;
	}

	/**
	 * 初始化
	 */
	public void initView() {
		// Posts one message right away so the ad arrays are filled before the first rotation tick
		// uses them.
		Message msg = new Message();
		adListHandler.sendMessage(msg);
		top_imageview = (ImageView) findViewById(R.id.textView2);
		middle_imageview = (ImageView) findViewById(R.id.image2);
		// Every two minutes, starting now, refreshes the ad names and links through adListHandler.
		adTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				adListHandler.sendMessage(message);
			}
		}, 0, 1000 * 60 * 2);
		// Every fifteen seconds, starting now, rotates the ad pair; both timers are cancelled in
		// onDestroy.
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = viewNum;
				handler.sendMessage(message);
			}
		}, 0, 1000 * 15);
	}

	// 返回日程表列表
	private ArrayList<String> getScheduleStrings(
			ArrayList<ChannelInformation> programmes) {
		// Joins start time, end time and description with wide space padding, one string per
		// programme, in the list's order.
		ArrayList<String> scheduleStrings = new ArrayList<String>();

		for (int i = 0; i < programmes.size(); ++i) {
			scheduleStrings.add("                   "
					+ programmes.get(i).getStartTime()
					+ "                   "
					+ programmes.get(i).getEndTime()
					+ "                   "
					+ programmes.get(i).getDescription());
		}
		return scheduleStrings;
	}

	/*******************************************************/
	// 下面是创建数据库以及提取
	// 取得TABLE_TWO里每个频道的url集合
	public ArrayList<URL> getUrl() {
		// Returns one entry per channelinfo row in cursor order, with the description blob decoded
		// as UTF-8; the caller indexes this list by fmno.
		ArrayList<URL> listURL = new ArrayList<URL>();
		URL info = null;
		Cursor cur = database.rawQuery("SELECT * FROM channelinfo", null);
		if (cur != null) {
			if (cur.moveToFirst()) {
				do {
					String channelname = cur.getString(cur.getColumnIndex("channelname"));
					String channelurl64 = cur.getString(cur.getColumnIndex("channelurl64"));
					String channelurl128 = cur.getString(cur.getColumnIndex("channelurl128"));
					String channelurl32 = cur.getString(cur.getColumnIndex("channelurl32"));
					byte[] descBytes = cur.getBlob(cur.getColumnIndex("channeldescription"));
					String channeldescription = "";
					try {
						channeldescription = new String(descBytes, "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					info = new URL(channelname, channeldescription,
							channelurl128, channelurl64, channelurl32);
					listURL.add(info);
				} while (cur.moveToNext());
			}
			cur.close();
		} else {
			cur.close();
			listURL = null;
		}
		return listURL;
	}

	/*******************************/
	// 写成类似菜单列表的结构 输出一天中固定时间的栏目安排
	/*************************************/
	public ArrayList<ChannelInformation> getChannelObj(String channelName,
			String day) {
		// Returns the channel's programmes for one day code, sorted by the starttime text, so
		// times must sort correctly as strings.
		ArrayList<ChannelInformation> programmes = new ArrayList<ChannelInformation>();

		ChannelInformation info = null;

		// 查找指定频道的指定时间的菜单,按开始时间升序排列
		Cursor cur = database
				.rawQuery(
						"SELECT channel, day,starttime,endtime,description FROM menu "
								+ "WHERE channel = ? AND day=? ORDER BY starttime ASC",
						new String[] { channelName, day });
		if (cur != null) {
			if (cur.moveToFirst()) {
				do {
					String channel = cur.getString(cur
							.getColumnIndex("channel"));
					String day2 = cur.getString(cur.getColumnIndex("day"));
					String starttime = cur.getString(cur
							.getColumnIndex("starttime"));
					String endtime = cur.getString(cur
							.getColumnIndex("endtime"));
					byte[] descBytes = cur.getBlob(cur
							.getColumnIndex("description"));
					String description = "";
					try {
						description = new String(descBytes, "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					info = new ChannelInformation(channel, day2, starttime,
							endtime, description);

					programmes.add(info);
				} while (cur.moveToNext());
			}
			cur.close();
		} else {
			cur.close();
			programmes = null;
		}
		return programmes;
	}

	private List<Map<String, Object>> getInfo() {
		List<Map<String, Object>> listScheduleInfo = new ArrayList<Map<String, Object>>();
		// Builds one map per programme with the keys the SimpleAdapter binds, each value indented
		// by two spaces.
		for (int i = 0; i < channelInfo.size(); ++i) {
			Map<String, Object> map = new HashMap<String, Object>();

			map.put("starttime", "  " + channelInfo.get(i).getStartTime());
			map.put("endtime", "  " + channelInfo.get(i).getEndTime());
			map.put("description", "  " + channelInfo.get(i).getDescription());

			listScheduleInfo.add(map);

		}
		return listScheduleInfo;
	}

	/**
	 * Creates the menu and channelinfo tables on first open and then reopens the static database
	 * from the file path.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			String sql = "CREATE TABLE menu (title text not null, body text not null );";
			db.execSQL(sql);
			sql = "CREATE TABLE channelinfo(channelname text not null,channeldescription text not null, channelurl128 text not null);";
			db.execSQL(sql);

			database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH
					+ "/" + DATABASE_NAME, null);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * 监听回退键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key releases players here; other keys pass straight to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			radioIsOn = false;
			if (sdk_Version < 10) {
				if (mp != null) {
					// The old player is rewound, paused if playing, released and nulled, so
					// onCreate must make a new one.
					mp.seekTo(0);
					if (mp.isPlaying()) {
						mp.pause();
					}
					mp.release();
					mp = null;
				}
			} else {
				if (mMediaPlayer01 != null) {
					Log.i("mMediaPlayer01", "!=null");
					if (mMediaPlayer01.getMediaPlayer() != null) {
						mMediaPlayer01.getMediaPlayer().seekTo(0);
						mMediaPlayer01.getMediaPlayer().pause();
					}
					// The streaming player is rewound, paused, marked interrupted and cleared,
					// then dropped.
					mMediaPlayer01.isInterrupted = true;
					mMediaPlayer01.clearMediaPlayer();
					mMediaPlayer01 = null;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Cancels both timers so no more ad messages reach the handlers after the screen is gone.
		timer.cancel();
		adTimer.cancel();
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * 取得当前节目在节目单中的位置
	 */
	private int getCurrentIndex() {
		// Starts at size so that, when no programme covers the current time, the result is one
		// past the last row.
		int size = channelInfo.size();
		int returnNum = size;
		Time time = new Time("GMT+8");
		time.setToNow();
		int year = time.year;
		int month = time.month;
		int monthDay = time.monthDay;
		int mMinute = time.minute;
		int mHour = time.hour;
		// Eight is added to the hour and wrapped at 24, e.g. hour 18 becomes 2; that hour and the
		// minute form the MyTime each programme is tested against.
		mHour = mHour + 8;
		if (mHour >= 24) {
			mHour -= 24;
		}
		int second = time.second;
		MyTime currenttime = new MyTime(mHour, mMinute);
		ChannelInformation item;
		// Picks the first programme whose isCurrentTime accepts the current time.
		for (int i = 0; i < size; i++) {
			item = channelInfo.get(i);
			if (item.isCurrentTime(currenttime)) {
				returnNum = i;
				break;
			}
		}
		return returnNum;
	}

	/**
	 * 弹出对话框
	 * 
	 * @param message
	 */
	private void showMessage(String message) {
		// Shows a one-button information dialog with the given text.
		new AlertDialog.Builder(this).setTitle("信息").setMessage(message)
				.setPositiveButton("确定", null).show();
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Position 0 opens OnlineAct, position 1 opens OrderAct, and any other position does
			// nothing.
			switch (position) {
			case 0: {
				Intent intentFM = new Intent();
				intentFM.setClass(PlayAct.this,
						OnlineAct.class);
				PlayAct.this.startActivity(intentFM);
				break;
			}
			case 1: {
				Intent intentFM = new Intent();
				intentFM.setClass(PlayAct.this,
						OrderAct.class);
				PlayAct.this.startActivity(intentFM);
				break;
			}
			}
		}

	}

	/**
	 * 检测来电的类
	 */
	public static class PhoneStatReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			Log.e("callllllll here", "callllll here");

			// 获取得到去电意图
			if (intent.getAction().equals(
					Intent.ACTION_NEW_OUTGOING_CALL))
			/*** 当前监听到去电 **/
			{
				// An outgoing call pauses playback the same way as the play button's stop branch.
				radioIsOn = false;
				// 如果放音
				try {
					if (sdk_Version < 10) {
						// 暂停..
						if (mp != null) {
							mp.pause();
							imgbtn.setImageResource(R.drawable.playbtn);
						}
					} else {
						if (mMediaPlayer01 != null) {
							mMediaPlayer01.getMediaPlayer().pause();
							imgbtn.setImageResource(R.drawable.playbtn);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				TelephonyManager manager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				// Any other action asks the telephony service for the call state; only a ringing
				// phone pauses playback and resets the icon.
				switch (manager.getCallState()) {
				case TelephonyManager.CALL_STATE_RINGING:
					radioIsOn = false;
					try {
						if (sdk_Version < 10) {
							// 暂停..
							if (mp != null) {
								mp.pause();
								imgbtn.setImageResource(R.drawable.playbtn);
							}
						} else {
							if (mMediaPlayer01 != null) {
								mMediaPlayer01.getMediaPlayer().pause();
								imgbtn.setImageResource(R.drawable.playbtn);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					imgbtn.setImageResource(R.drawable.playbtn);

				}
			}

		}

	}

	/**
	 * Downloads from path into dir through FileDownloader on its own thread, logging progress
	 * against the file size.
	 */
	private void downloadPic(final String path, final File dir, final String fileName) {
		new Thread(new Runnable() {
			public void run() {
				try {
					FileDownloader loader = new FileDownloader(PlayAct.this,
							path, dir, 1);
					final int length = loader.getFileSize();
					loader.download(new DownloadProgressListener() {
						public void onDownloadSize(int size) {
							Log.e("" + length, "" + size);
						}
					});
					// After the download an empty marker file with the ad's name is created in the
					// app directory; handler checks this marker to decide whether to show the
					// downloaded image.
					File file = new File("/data/data/radio.sun/" + fileName);
					if (!file.exists()) {
						file.createNewFile();
					}
					Log.e("RadioWelcome Success", path);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = -1;
					msg.getData().putString("error", "下载失败");
				}
			}
		}).start();

	}
}
