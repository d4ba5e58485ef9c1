/*
 * Plays one radio channel's stream, shows that channel's schedule for the day and rotates two ad
 * images, with each ad click reported to a server before the link opens. onCreate reads the
 * channel list and schedule from the local SQLite file, picks a stream URL and starts a background
 * prepare of the shared MediaPlayer; the play button checks the flags that this thread sets before
 * starting or pausing. The player and the play button are static, so PhoneStatReceiver can pause
 * playback on calls, and the back key releases the player. A Timer posts to a Handler every five
 * seconds to advance the ad index.
 */
package radio.sun;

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
import android.view.WindowManager;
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

public class CopyOfPlayAct extends Activity
{

	public static final String TAG = "MyBroadcastReceiver";
	/**
	 * Phone-state broadcasts are used together with outgoing-call broadcasts so that playback can
	 * be paused for both incoming and outgoing calls.
	 */
	public static final String B_PHONE_STATE = TelephonyManager.ACTION_PHONE_STATE_CHANGED;
	private static final String DATABASE_NAME = "channelmenu.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_ONE_NAME = "menu";
	private static final String TABLE_TWO_NAME = "channelinfo";
	private static final String TITLE = "title";
	private static final String BODY = "body";

	/**
	 * Opened in onCreate and closed there once the channel list and schedule have been read, so
	 * getUrl and getChannelObj only work between those two points.
	 */
	private static SQLiteDatabase database;

	DatabaseHelper mOpenHelper;

	private static ImageButton imgbtn;

	/**
	 * Static because PhoneStatReceiver is a static class and has to clear it when a call pauses
	 * playback.
	 */
	private static boolean radioIsOn = false; // 是否播放广播
	private String path64 = "";
	private String path128 = "";
	private String path32 = "";

	/**
	 * Stays true only if the stock browser package is installed; ad clicks open their link only
	 * when it is true.
	 */
	private boolean isExists = true;

	private ArrayList<ImageUrl> pathList = new ArrayList<ImageUrl>();
	/**
	 * The three lists come from the launching intent and are indexed in parallel by viewNum, so
	 * cpicList and urlList need at least as many entries as tpicList.
	 */
	private ArrayList<String> tpicList, cpicList, urlList;
	private ArrayList<String> ads01 = new ArrayList<String>();
	private ArrayList<String> ads02 = new ArrayList<String>();
	private ImageView top_imageview, middle_imageview;
	private String channelname = "";
	/**
	 * Static, so it outlives this activity instance; onCreate reuses it when it is non-null and
	 * the back key releases it and sets it to null.
	 */
	private static MediaPlayer mMediaPlayer01;

	private boolean isReady = false;
	/**
	 * Written by the prepare thread and read by the play button's click handler on the UI thread,
	 * hence volatile.
	 */
	private volatile boolean isFailed = false;
	private PhoneStatReceiver receiver;
	/**
	 * Index of the ad currently shown; the handler advances it and wraps it to 0 at tpicList's
	 * size.
	 */
	private int viewNum = 0;
	Timer timer = new Timer();
	private String starttime, userName, userPwd;
	private TelephonyManager telephonyManager;
	private String deviceid;

	private AlertDialog.Builder noNetworkDialog; // 网络不通对话框
	private AlertDialog.Builder bufferingDialog; // 显示正在缓冲
	private AlertDialog.Builder bufferedDialog; // 已经缓冲
	private TextView textView003;// 显示频道名
	private String network;
	private String path;
	private ArrayList<String> channelInfoStr;// 存放节目单内容
	private ArrayList<ChannelInformation> channelInfo;
	private ListView schedule; // 频道节目单
	private String day;
	/**
	 * Position in the schedule of the programme airing now, or the list size when none matches.
	 */
	private int index;

	/**
	 * Builds the screen, registers the call receiver, loads channel data, fills the schedule and
	 * starts preparing the stream; the extras "starttime", "network" and "fmno" are required.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		/** 避免休眠状态 **/
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Must run before setContentView, which the screen-size branch below calls.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFormat(PixelFormat.RGBA_8888);

		/*** 检测屏幕大小 **/

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mScreenWidth = dm.widthPixels;
		int mScreenHeight = dm.heightPixels;
		// Picks a layout by pixel size: 480x800 or larger uses play, 320x480 matches the width
		// range and uses playmiddle, and 240x320 fails both ranges and uses playsmall.
		if (mScreenWidth >= 480 && mScreenHeight >= 800)// 如果是大屏
		{
			setContentView(R.layout.play);
		} else
		{
			if ((mScreenWidth >= 320 && mScreenWidth < 480)
					|| (mScreenHeight >= 480 && mScreenHeight < 800))// 如果是中屏
			{
				setContentView(R.layout.playmiddle);
			} else
			// 如果是小屏
			{
				setContentView(R.layout.playsmall);
			}
		}

		receiver = new PhoneStatReceiver();
		Log.i(TAG, "registerIt");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(B_PHONE_STATE);
		intentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
		// Maximum priority so this receiver is among the first to get the call broadcasts; it is
		// unregistered in onDestroy.
		intentFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(receiver, intentFilter);

		Bundle bundlee = getIntent().getExtras();
		starttime = bundlee.getString("starttime");
		tpicList = bundlee.getStringArrayList("tpicList");
		cpicList = bundlee.getStringArrayList("cpicList");
		urlList = bundlee.getStringArrayList("urlList");
		userName = bundlee.getString("userName");
		userPwd = bundlee.getString("userPwd");
		Log.e("PLAYACT", starttime);
		try
		{
			// Throws NameNotFoundException when the browser package is absent, which clears
			// isExists.
			PackageManager pm = getPackageManager();
			pm.getPackageInfo("com.android.browser",
					PackageManager.GET_ACTIVITIES);
			Log.e("1", "OK");
		} catch (PackageManager.NameNotFoundException e)
		{
			Log.e("1", "BAD");
			isExists = false;
		}

		Log.e(String.valueOf(isExists), "MMMMMM");

		telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Kept so that every ad-click report can send the device identifier.
		deviceid = telephonyManager.getDeviceId();
		Log.e(deviceid, "HHHHHHHHHHHH");
		Log.e("test", "test");

		// The three builders are made once here and shown again on each click that needs them.
		noNetworkDialog = new AlertDialog.Builder(this).setTitle("信息")
				.setMessage("当前没有网络，请设置网络").setPositiveButton("确定", null);
		bufferingDialog = new AlertDialog.Builder(this).setTitle("信息")
				.setMessage("正在缓冲，请稍候点击播放按钮").setPositiveButton("确定", null);
		bufferedDialog = new AlertDialog.Builder(this).setTitle("信息")
				.setMessage("缓冲完成，请点击播放按钮").setPositiveButton("确定", null);

		initView();
		/** 打开maindb **/
		DBManager dbmanager = new DBManager(this);
		// Opening and then closing through DBManager comes before the direct open of the same file
		// under DBManager.DB_PATH.
		dbmanager.openDatabase();
		dbmanager.closeDatabase();
		database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/"
				+ DATABASE_NAME, null);

		Bundle bundle = getIntent().getExtras();
		// Indexed by DAY_OF_WEEK minus one, so Sunday (1) maps to index 0 and "7", Saturday (7) to
		// index 6 and "6", and weekdays all map to "1".
		String[] dayNames = { "7", "1", "1", "1", "1", "1", "6" };// 每周各天对应的节目单日期
		network = bundle.getString("network");

		Calendar calendar = Calendar.getInstance();
		Date date = new Date();
		calendar.setTime(date);
		int day_week = calendar.get(Calendar.DAY_OF_WEEK) - 1;

		if (day_week < 0)
		{
			day_week = 0;
		}
		day = dayNames[day_week];

		/**
		 * 设置频道名字
		 * **/
		ArrayList<URL> urls = getUrl();
		int fmNo = bundle.getInt("fmno");
		textView003 = (TextView) this.findViewById(R.id.textView003);
		// fmno is a row position in the channelinfo table, in cursor order, and must be below its
		// row count.
		channelname = urls.get(fmNo).getChannelName();
		textView003.setText(channelname);// 显示频道名
		path = "";
		path64 = urls.get(fmNo).getChannelUrl64();
		path128 = urls.get(fmNo).getChannelUrl128();
		path32 = urls.get(fmNo).getChannelUrl32();
		// The 32 stream is the default; only SDK 10 on wifi switches to the 128 stream.
		path = path32;
		int sdk_Version = Build.VERSION.SDK_INT;
		if (sdk_Version == 10 && network.equals(Protocol.wifi))
		{
			path = path128;
		}	

		// 获取节目单的内容
		channelInfo = getChannelObj(channelname, day);
		// getCurrentIndex reads channelInfo, so it must run after getChannelObj has set it.
		index = getCurrentIndex();
		channelInfoStr = getScheduleStrings(channelInfo);

		// Closed here because no later code in this activity queries the database.
		database.close();


		Log.e(String.valueOf(mScreenHeight), String.valueOf(mScreenWidth));

		schedule = (CornerListView) findViewById(R.id.schlist);

		// A 320x480 screen fails this test and gets the itemlist01 row layout; the key arrays
		// match the map keys that getInfo writes.
		if (mScreenWidth > 320 && mScreenHeight > 480)// 如果不是中屏
		{
			schedule.setAdapter(new SimpleAdapter(this, getInfo(),
					R.layout.itemlist, new String[] { "starttime", "endtime",
							"description" }, new int[] { R.id.starttime,
							R.id.endtime, R.id.description }));
		} else
		{
			schedule.setAdapter(new SimpleAdapter(this, getInfo(),
					R.layout.itemlist01, new String[] { "starttime", "endtime",
							"description" }, new int[] { R.id.starttime,
							R.id.endtime, R.id.description }));
		}
		schedule.requestFocusFromTouch();
		// Scrolls the row that is airing now to 50 pixels below the top of the list.
		schedule.setSelectionFromTop(index, 50);
		schedule.setSelector(R.drawable.screen_background_black);
		

		imgbtn = (ImageButton) findViewById(R.id.playbtn);
		imgbtn.setImageResource(R.drawable.playbtn);
		

		imgbtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Checks run in priority order: no network, failed prepare, then start when
				// stopped or pause when playing.
				if (network.equals(Protocol.error))
				{
					noNetworkDialog.show();
				} else if (isFailed)
				{
					showMessage("无法连接该频道，请稍后再试");
				} else if (!radioIsOn)// 如果没有播放
				{
					// A click before preparing finishes only shows the buffering notice, and
					// nothing is queued to start later.
					if (!isReady)
					{
						if (!network.equals(Protocol.wifi))// 如果不是wifi
						{
							showMessage("您所使用网络为非WIFI，缓冲时间较长，请稍等");
						}

						bufferingDialog.show();
					} else// ready=true
					{

						playRadio();
						imgbtn.setImageResource(R.drawable.stopplaying);
						radioIsOn = true;
					}
				} else
				{
					// Pauses rather than stops, so the prepared player can start again at once on
					// the next click.
					radioIsOn = false;

					try
					{
						if (mMediaPlayer01 != null)
						{
							mMediaPlayer01.pause();
							imgbtn.setImageResource(R.drawable.playbtn);
						}
					} catch (Exception e)
					{
						e.printStackTrace();
					}

				}
			}
		});

		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();// 栏目
		HashMap<String, Object> maponline = new HashMap<String, Object>();
		maponline.put("ItemImage", R.drawable.online2);
		lstImageItem.add(maponline);
		HashMap<String, Object> maporder = new HashMap<String, Object>();
		maporder.put("ItemImage", R.drawable.order2);
		lstImageItem.add(maporder);
		HashMap<String, Object> mapplay = new HashMap<String, Object>();
		mapplay.put("ItemImage", R.drawable.fun2);
		lstImageItem.add(mapplay);
		new SimpleAdapter(this, lstImageItem,
				R.layout.bar, new String[] { "ItemImage" },
				new int[] { R.id.ItemImage });

		/*
		 * 界面程序控制，当开始界面出现时，并不播放音乐，点击imgbtn之后才开始播放,如果已经在播放，再次点击播放按钮 则暂停播放
		 */

		if (mMediaPlayer01 == null)
		{

			// A player left over from an earlier instance is reused; reset below returns it to the
			// idle state that setDataSource needs.
			mMediaPlayer01 = new MediaPlayer();
		}
		radioIsOn = false;

		try
		{
			// Errors here are only logged, so a bad path shows up as a prepare failure in the
			// thread below.
			mMediaPlayer01.reset();
			mMediaPlayer01.setDataSource(CopyOfPlayAct.this, Uri.parse(path));
			mMediaPlayer01.setAudioStreamType(AudioManager.STREAM_MUSIC);

		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		} catch (SecurityException e)
		{
			e.printStackTrace();
		} catch (IllegalStateException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}

		// prepare blocks while the stream buffers, so it runs off the UI thread; success sets
		// isReady and any exception sets isFailed.
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					Log.e(path, path);
					mMediaPlayer01.prepare();
					onPrepared();
				} catch (Exception e)
				{
					isFailed = true;
					e.printStackTrace();
				}
			}
		}.start();

	}

	/**
	 * Synchronous variant of the prepare done in onCreate's thread; failures are only logged and
	 * leave isReady false.
	 */
	private void prepare()
	{
		try
		{
			mMediaPlayer01.prepare();
			onPrepared();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Requires the player to be prepared, which the click handler ensures by checking isReady
	 * first.
	 */
	private void playRadio()
	{
		mMediaPlayer01.start();

	}

	/**
	 * Only marks the stream as ready; playback begins on the next button click.
	 */
	public void onPrepared()
	{
		isReady = true;
		Log.e("缓冲", "缓冲结束");

	}

	/**
	 * 轮换广告，执行定时线程
	 */

	public void initView()
	{
		top_imageview = (ImageView) findViewById(R.id.textView2);
		middle_imageview = (ImageView) findViewById(R.id.image2);

		// The first tick fires at once and then every 5000 ms; the task only posts a message, so
		// the image work runs in the handler.
		timer.scheduleAtFixedRate(new TimerTask()
		{
			public void run()
			{
				Message message = new Message();
				message.what = viewNum;
				handler.sendMessage(message);
			}
		}, 0, 5000);

	}

	/**
	 * Created on the thread that builds the activity, so handleMessage runs there and may touch
	 * views; msg.what is ignored and viewNum is read directly.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Advances before showing, so with three ads the index goes 1, 2, then 3 wraps to 0,
			// and the first tick shows index 1.
			viewNum++;
			if (viewNum == tpicList.size())
				viewNum = 0;
			{
				// Copied into a final local so each click listener reports the ad that was showing
				// when it was set, even after viewNum moves on.
				final int adNum = viewNum;
				String url = urlList.get(viewNum);
				File tfile = new File("/data/data/radio.sun/"
						+ tpicList.get(viewNum));
				// When the picture file is absent a bundled placeholder is shown and no click
				// listener is set for this round.
				if (!tfile.exists())
				{

					Drawable drawable = getResources()
							.getDrawable(R.drawable.ad0);
					top_imageview.setImageDrawable(drawable);

				} else
				{
					String filePath = "/data/data/radio.sun/download/"
							+ tpicList.get(viewNum);
					Bitmap bmp = BitmapFactory.decodeFile(filePath);

					top_imageview.setImageBitmap(bmp);
					top_imageview.invalidate();
					top_imageview.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View view)
						{
							// The report is sent on its own thread because network calls are not
							// allowed on the UI thread; failures are only logged and the link
							// still opens.
							new Thread(new Runnable()
							{
								public void run()
								{
									HttpPost httpPost = new HttpPost("http://mobile.radio.example/pd_first_login.php");
									HttpClient httpClient = new DefaultHttpClient();
									List<NameValuePair> params = new ArrayList<NameValuePair>();
									params.add(new BasicNameValuePair(
											"username", userName));
									params.add(new BasicNameValuePair("pwd",
											userPwd));
									params.add(new BasicNameValuePair(
											"deviceid", deviceid));
									params.add(new BasicNameValuePair(
											"starttime", starttime));
									params.add(new BasicNameValuePair("login",
											"1"));
									params.add(new BasicNameValuePair("adid",
											tpicList.get(adNum)));
									params.add(new BasicNameValuePair("close",
											"0"));
									params.add(new BasicNameValuePair("key", "1"));

									try
									{
										httpPost.setEntity(new UrlEncodedFormEntity(
												params, "UTF-8"));
										httpClient.execute(httpPost);
									} catch (Exception e)
									{
										e.printStackTrace();
									}
								}
							}).start();

							// Launches the stock browser by explicit class name, so this only runs
							// when the package check in onCreate found it.
							if (isExists)
							{
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_VIEW);
								intent.setData(Uri.parse(url));
								intent.setClassName("com.android.browser",
										"com.android.browser.BrowserActivity");
								startActivity(intent);
							}

						}
					});

				}
				// Same steps for the middle image using cpicList, with a click report that sends
				// the cpicList entry and opens the same URL.
				File file = new File("/data/data/radio.sun/"
						+ cpicList.get(viewNum));
				if (!file.exists())
				{
					Drawable drawable = getResources()
							.getDrawable(R.drawable.b0);
					middle_imageview.setImageDrawable(drawable);

				} else
				{
					String filePath02 = "/data/data/radio.sun/download/"
							+ cpicList.get(viewNum);
					Bitmap bmp02 = BitmapFactory.decodeFile(filePath02);
					middle_imageview.setImageBitmap(bmp02);
					middle_imageview.invalidate();
					Log.e("middle_imageview", "middle_imageview");
					middle_imageview.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							new Thread(new Runnable()
							{
								public void run()
								{
									HttpPost httpPost = new HttpPost("http://mobile.radio.example/pd_first_login.php");
									HttpClient httpClient = new DefaultHttpClient();
									List<NameValuePair> params = new ArrayList<NameValuePair>();
									params.add(new BasicNameValuePair(
											"username", userName));
									params.add(new BasicNameValuePair("pwd",
											userPwd));
									params.add(new BasicNameValuePair(
											"deviceid", deviceid));
									params.add(new BasicNameValuePair(
											"starttime", starttime));
									params.add(new BasicNameValuePair("login",
											"1"));
									params.add(new BasicNameValuePair("adid",
											cpicList.get(adNum)));
									params.add(new BasicNameValuePair("close",
											"0"));
									params.add(new BasicNameValuePair("key", "1"));
									try
									{
										httpPost.setEntity(new UrlEncodedFormEntity(
												params, "UTF-8"));
										httpClient.execute(httpPost);
									} catch (Exception e)
									{
										e.printStackTrace();
									}
								}
							}).start();
							if (isExists)
							{
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_VIEW);
								intent.setData(Uri.parse(url));
								intent.setClassName("com.android.browser",
										"com.android.browser.BrowserActivity");
								startActivity(intent);
							}

						}
					});

				}
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Joins each programme's start, end and description with fixed runs of spaces into one display
	 * string per row.
	 */
	private ArrayList<String> getScheduleStrings(ArrayList<ChannelInformation> programmes)
	{
		ArrayList<String> scheduleStrings = new ArrayList<String>();
		for (int i = 0; i < programmes.size(); i++)
		{

			scheduleStrings.add("                   "
					+ programmes.get(i).getStartTime()
					+ "                   " + programmes.get(i).getEndTime()
					+ "                   " + programmes.get(i).getDescription());
		}
		return scheduleStrings;
	}

	/**
	 * Reads every row of channelinfo into URL objects in cursor order; the description column is a
	 * blob decoded as UTF-8 and left empty if decoding throws.
	 */
	public ArrayList<URL> getUrl()
	{
		String channelname;

		String channelurl128;
		String channelurl64;
		String channelurl32;
		String channeldescription;
		URL channel;
		ArrayList<URL> channels = new ArrayList<URL>();
		Cursor cur = database.rawQuery("SELECT * FROM channelinfo", null);
		if (cur != null)
		{
			if (cur.moveToFirst())
			{
				do
				{

					channelname = cur.getString(cur.getColumnIndex("channelname"));
					channelurl64 = cur.getString(cur
							.getColumnIndex("channelurl64"));
					channelurl128 = cur.getString(cur
							.getColumnIndex("channelurl128"));
					channelurl32 = cur.getString(cur
							.getColumnIndex("channelurl32"));
					byte[] bname = cur.getBlob(cur
							.getColumnIndex("channeldescription"));
					channeldescription = "";
					try
					{
						channeldescription = new String(bname, "utf-8");

					} catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}

					// The URL constructor takes the 128 URL before the 64 and 32 URLs, unlike the
					// column read order above.
					channel = new URL(channelname, channeldescription,
							channelurl128, channelurl64, channelurl32);
					channels.add(channel);

				} while (cur.moveToNext());
			}
			cur.close();
		} else
		{
			cur.close();
			channels = null;

		}
		return channels;
	}

	/**
	 * Returns one channel's programmes for a day code, ordered by starttime as stored, with
	 * descriptions decoded from UTF-8 blobs.
	 */
	public ArrayList<ChannelInformation> getChannelObj(String channelName, String dayCode)
	{
		String channel;
		String day;
		String starttime;
		String endtime;
		String description;
		ChannelInformation programme;
		ArrayList<ChannelInformation> programmes = new ArrayList<ChannelInformation>();
		// Channel and day are passed as bound arguments rather than joined into the SQL text.
		Cursor cur = database
				.rawQuery(
						"SELECT channel, day,starttime,endtime,description FROM menu WHERE channel = ? AND day=? ORDER BY starttime ASC",
						new String[] { channelName, dayCode });
		if (cur != null)
		{

			if (cur.moveToFirst())
			{
				do
				{
					channel = cur.getString(cur.getColumnIndex("channel"));
					day = cur.getString(cur.getColumnIndex("day"));
					starttime = cur.getString(cur.getColumnIndex("starttime"));
					endtime = cur.getString(cur.getColumnIndex("endtime"));

					byte[] bname = cur.getBlob(cur.getColumnIndex("description"));
					description = "";
					try
					{
						description = new String(bname, "utf-8");

					} catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}

					programme = new ChannelInformation(channel, day, starttime, endtime, description);
					programmes.add(programme);

				} while (cur.moveToNext());
			}
			cur.close();
		} else
		{
			cur.close();
			programmes = null;

		}
		return programmes;
	}

	/**
	 * Builds the adapter rows from channelInfo, prefixing each field with two spaces; the keys
	 * match those passed to the SimpleAdapter in onCreate.
	 */
	private List<Map<String, Object>> getInfo()
	{
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < channelInfo.size(); i++) // 写入list数组
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("starttime", ("  " + channelInfo.get(i).getStartTime()));
			map.put("endtime", ("  " + channelInfo.get(i).getEndTime()));
			map.put("description", ("  " + channelInfo.get(i).getDescription()));
			list.add(map);
		}
		return list;

	}

	/**
	 * Creates a menu table and a channelinfo table when the helper opens a database file that does
	 * not exist yet.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper
	{
		DatabaseHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			String sql = "CREATE TABLE "
					+ TABLE_ONE_NAME
					+ " (title text not null, body text not null );";

			Log.i("haiyang:createDB=", sql);
			db.execSQL(sql);

			sql = "CREATE TABLE "
					+ TABLE_TWO_NAME
					+ "(channelname text not null,channeldescription text not null, channelurl128 text not null);";
			db.execSQL(sql);

			Log.i("success", "success");
			database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH
					+ "/" + DATABASE_NAME, null);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{

		}
	}

	/**
	 * Pauses playback on an outgoing call or when the phone rings; it reaches the player and
	 * button only through the static fields, so both must be set before a call arrives.
	 */
	public static class PhoneStatReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			
			Log.e("callllllll here", "callllll here");
			// The call state is read from TelephonyManager at receive time rather than taken from
			// the intent's extras.
			if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL))
			{
				
				radioIsOn = false;
				try
				{
					if (mMediaPlayer01 != null)
					{
						mMediaPlayer01.pause();
						imgbtn.setImageResource(R.drawable.playbtn);
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				// Only ringing pauses; off-hook and idle change nothing, so playback does not
				// resume after a call.
				switch (tm.getCallState())
				{
				case TelephonyManager.CALL_STATE_RINGING:
					radioIsOn = false;
					try
					{
						if (mMediaPlayer01 != null)
						{
							mMediaPlayer01.pause();
							imgbtn.setImageResource(R.drawable.playbtn);
						}
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					imgbtn.setImageResource(R.drawable.playbtn);
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:

					break;
				case TelephonyManager.CALL_STATE_IDLE:
					break;
				}
			}
		}
	}

	/**
	 * Opens OnlineAct for position 0 and OrderAct for position 1; other positions do nothing.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{
			switch (position)
			{
			case 0:
			{
				Intent intentFM = new Intent();
				intentFM.setClass(CopyOfPlayAct.this, OnlineAct.class);
				startActivity(intentFM);
			}
				break;
			case 1:
			{
				Intent intentFM = new Intent();
				intentFM.setClass(CopyOfPlayAct.this, OrderAct.class);
				startActivity(intentFM);
			}
				break;
			}
		}

	}

	/**
	 * Back releases the shared player and sets it to null so the next onCreate builds a new one;
	 * the event is then passed on for the default back handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			radioIsOn = false;
			MediaPlayer player = mMediaPlayer01;
			if (player != null)
			{
				Log.i("mMediaPlayer01", "!=null");
				// Seek and pause run before release on the same player reference.
				player.seekTo(0);
				player.pause();
				player.release();
				mMediaPlayer01 = null;
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Cancels the ad timer so no more messages are posted, and unregisters the receiver that
	 * onCreate registered.
	 */
	@Override
	protected void onDestroy()
	{
		timer.cancel();
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Finds the first programme whose time range holds the current hour and minute; if none
	 * matches it returns channelInfo's size.
	 */
	private int getCurrentIndex()
	{
		int i;
		int returnNum = channelInfo.size();// 默认值为最后一条
		Time time = new Time("GMT+8");
		time.setToNow();

		int year = time.year;
		int month = time.month;
		int monthDay = time.monthDay;
		int mMinute = time.minute;
		// Eight hours are added to the hour and wrapped: 17 becomes 25, which becomes 1.
		int mHour = time.hour + 8;
		if (mHour >= 24)// 如果得到的小时数大于24，如：25时。那么就是 1：时
		{
			mHour -= 24;
		}
		int second = time.second;

		MyTime currenttime = new MyTime(mHour, mMinute);
		for (i = 0; i < channelInfo.size(); i++)
		{
			if (channelInfo.get(i).isCurrentTime(currenttime))
			{
				returnNum = i;
				return returnNum;
			}
		}
		return returnNum;
	}

	/**
	 * Builds a fresh dialog for each message, unlike the three builders kept as fields.
	 */
	private void showMessage(String str)
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(this).setTitle(
				"信息").setMessage(str).setPositiveButton("确定", null);
		dialog.show();

	}

}
