/*
 * Runs the splash screen that gathers launch data and then opens OnlineAct with it. onCreate
 * stamps a start time and the network type into a shared Bundle, then branches. When a network is
 * present, a worker thread downloads four plist files, prepares the ad managers and posts message
 * 2. The main-thread Handler then parses the config and ad plists, fires a login POST and fetches
 * missing pictures, and schedules message 6. With no network, the cached ad plist is parsed at
 * once and message 6 is scheduled after three seconds. Message 6 hands the Bundle to OnlineAct, so
 * every value in it must be stored before 6 is handled.
 */
package radio.sun;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class RadioWelcome extends Activity {
	/**
	 * Collects every extra for OnlineAct from both branches; it is attached to the Intent only
	 * when message 6 is handled.
	 */
	public Bundle bundle = new Bundle();
	private TelephonyManager telephonyManager;
	private String deviceid;
	private String starttime;
	private String year1;
	private String month1;
	private String day1 ;
	private String hour1;
	private String minute1;
	private String second1;
	private Handler handler;
	/**
	 * Decremented after each finished picture download; its value is not sent anywhere.
	 */
	private AtomicInteger fileNum=new AtomicInteger(3);
	/**
	 * Countdown whose current value download() sends as the message code, so case 2 runs only when
	 * it reaches 2.
	 */
	private AtomicInteger plistFileNum=new AtomicInteger(2);
	private ArrayList<ImageUrl> pathList01=new ArrayList<ImageUrl>();
	/**
	 * Holds one ImageUrl per three-string ad entry, with two picture URLs and a link, filled by
	 * whichever branch parses the ad plist.
	 */
	private ArrayList<ImageUrl> pathList=new ArrayList<ImageUrl>();
	private boolean isEqual=true;
	private String password="";
	private String userName="";
	/**
	 * Set to 1 when the installed versionCode is below the config value, and passed to OnlineAct
	 * as "version".
	 */
	private int version_update=0;
	private String userPwd;
	private int version;
	/**
	 * The Handler is built here on the main thread, so its handleMessage, including the XML
	 * parsing in case 2, runs on that thread while the workers only post to it.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                              WindowManager.LayoutParams.FLAG_FULLSCREEN);      //不显示程序的标题栏    //不显示系统的标题栏
        getWindow().setFormat(PixelFormat.RGBA_8888);                           //设置为32位
        setContentView(R.layout.main);
        telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		deviceid=telephonyManager.getDeviceId();
		// The time is moved forward eight hours and then normalized, so overflowing hours roll
		// into the next day, month or year before the fields are read.
		Time t=new Time("GMT+8");  
		t.setToNow();
		t.hour+=8;
		t.normalize(true);
		int year=t.year;
		year1=""+year;
		Log.e("year",year1);
		int month=t.month;
		// Time.month counts from zero, so index 2 becomes 3 and is padded to "03".
		month=month+1;
		Log.e(month+"","Month");
		if(month<10){
			month1="0"+month;
		}else month1=""+month;
		int date=t.monthDay;
		if(date<10){
			day1="0"+date;
		}else day1=""+date;
		Log.e("day1",day1);
		int hour=t.hour;
		if(hour<10){
			hour1="0"+hour;
		}else hour1=""+hour;
		int minute=t.minute;
		if(minute<10){
			minute1="0"+minute;
		}else minute1=""+minute;
		int second=t.second;
		if(second<10){
			second1="0"+second;
		}else second1=""+second;
		// Each part except the year is padded to two digits, giving a fixed-width yyyyMMddHHmmss
		// string that is used as both firsttime and starttime in the login POST.
		starttime=year1+month1+day1+hour1+minute1+second1;
		bundle.putString("network", getNetworkStatus());
		bundle.putString("starttime", starttime);
		{
			final Intent it=new Intent(this,OnlineAct.class);
			// Message 2 means the plists are on disk, and message 6 means launch OnlineAct. Any
			// other code falls through to the superclass.
			handler=new Handler(){

				@TargetApi(Build.VERSION_CODES.DONUT)
				@Override
				public void handleMessage(Message msg) {
					switch(msg.what)
					{					
						// Runs once per scheduled timer task; FLAG_ACTIVITY_CLEAR_TOP removes
						// activities above an existing OnlineAct instead of stacking a new one.
						case 6:
							bundle.putInt("version",version_update);
							it.putExtras(bundle);
							it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(it);
						break;
						// Any parse or package exception abandons the rest of this try, but the
						// timer below still fires, so OnlineAct starts even without the picture
						// lists.
						case 2:
							File myFile = new File("/data/data/radio.sun/android_config.plist");
							
							DocumentBuilderFactory factory =DocumentBuilderFactory.newInstance();
							// 创建DocumentBuilder对象
							NodeList nl;
							
							try {
								int sdk_Version=Build.VERSION.SDK_INT;
								DocumentBuilder builder = factory.newDocumentBuilder();
								Document doc = builder.parse(myFile);
								
								nl = doc.getElementsByTagName("string");
							    final String forceUpdate=nl.item(0).getFirstChild().getNodeValue();
								// The index of the string read as userPwd depends on the SDK
								// level. The checks run in order and later ones win, so SDK 6 ends
								// at 5, because it also satisfies the <=7 test first, and any
								// level not matched keeps 3.
								int number=3;
								if(sdk_Version==10)
									number=3;
								if(sdk_Version==8)
									number=1;
								if(sdk_Version<=7)
									number=4;
								if(sdk_Version==6)
									number=5;
								userPwd	=nl.item(number).getFirstChild().getNodeValue();
								password=getPassword(userPwd);
								// Config strings are read by position: 0 is the flag checked
								// below, 2 is the user name and 5 is the required version code.
								userName=nl.item(2).getFirstChild().getNodeValue();
								int nowVersion=Integer.parseInt(nl.item(5).getFirstChild().getNodeValue());
								// A versionCode below nowVersion, for example 4 against 5, sets
								// the update flag; an equal or higher code leaves it 0.
								version=getPackageManager().getPackageInfo("radio.sun", 0).versionCode;       
								if(version<nowVersion){
									version_update=1;
								}
								bundle.putString("userName", userName);
								bundle.putString("userPwd", password);
								// The login POST runs on its own thread because network calls
								// cannot block the main thread. Its response is ignored and any
								// failure is only printed.
								new Thread(new Runnable(){

									@Override
									public void run() {
										HttpPost post01=new HttpPost("http://mobile.broadcast.example/pd_first_login.php");
										HttpClient client01=new DefaultHttpClient();
										
										ArrayList<NameValuePair> params01=new ArrayList<NameValuePair>();
										params01.add(new BasicNameValuePair("username",userName));
										params01.add(new BasicNameValuePair("pwd",password));
										params01.add(new BasicNameValuePair("deviceid",deviceid));
										params01.add(new BasicNameValuePair("firsttime",starttime));
										
										params01.add(new BasicNameValuePair("login","1"));
										params01.add(new BasicNameValuePair("starttime",starttime));
										
										params01.add(new BasicNameValuePair("adid",""));
										params01.add(new BasicNameValuePair("duration",""));
										params01.add(new BasicNameValuePair("close","0"));
										params01.add(new BasicNameValuePair("key","0"));
										
										try {
											post01.setEntity(new UrlEncodedFormEntity(params01,HTTP.UTF_8));
											client01.execute(post01);
										} catch (Exception e1) {
											e1.printStackTrace();
										}
									}
									
								}).start();
								ArrayList<String> centerPicName=new ArrayList<String>();
								ArrayList<String> topPicName=new ArrayList<String>();
								ArrayList<String> urlList=new ArrayList<String>();
								// Only the exact string "1" triggers parsing the ad plist and
								// fetching pictures. Otherwise the three lists stay empty but are
								// still put in the Bundle.
								if(forceUpdate.equals("1")){
									myFile = new File("/data/data/radio.sun/adinfo-android.plist");
									doc = builder.parse(myFile);
									nl = doc.getElementsByTagName("string");
									centerPicName.clear();
									topPicName.clear();
									urlList.clear();
									ArrayList<String> fileName=new ArrayList<String>();
									// Strings come in groups of three: top picture name, centre
									// picture name and link. The loop steps by 3 and expects the
									// count to be a multiple of three.
									for(int i=0;i<nl.getLength();i=i+3){
										String a="";	
										topPicName.add(nl.item(i).getFirstChild().getNodeValue());
										centerPicName.add(nl.item(i+1).getFirstChild().getNodeValue());
										urlList.add(nl.item(i+2).getFirstChild().getNodeValue());
									
										a=nl.item(i).getFirstChild().getNodeValue();
										fileName.add(a);
										a="/data/data/radio.sun/"+a;
										String path1="http://mobile.broadcast.example/byfa/"+nl.item(i).getFirstChild().getNodeValue();										
										a=nl.item(i+1).getFirstChild().getNodeValue();
										fileName.add(a);
										a="/data/data/radio.sun/"+a;										
										String path2="http://mobile.broadcast.example/byfa/"+nl.item(i+1).getFirstChild().getNodeValue();
										a=nl.item(i+2).getFirstChild().getNodeValue();
										String url=nl.item(i+2).getFirstChild().getNodeValue();
										pathList.add(new ImageUrl(path1,path2,url));
									}
									// fileName holds two names per group, so group i uses entries
									// i*2 and i*2+1. For example, the third group (i=2) uses
									// entries 4 and 5. A picture is fetched only when its file is
									// absent from the app directory.
									for(int i=0;i<pathList.size();i++){										
										String file=fileName.get(i*2);
										File tmp=new File("/data/data/radio.sun/"+file);
										
										File dir = new File("/data/data/radio.sun/"+"download");  
										if(!tmp.exists()){
											String path=pathList.get(i).getImage01();	
											downloadPic(path,dir,file);
										}
										file=fileName.get(i*2+1);
										tmp=new File("/data/data/radio.sun/"+file);
										if(!tmp.exists()){
											String path=pathList.get(i).getImage02();	
											downloadPic(path,dir,file);
										}
									}
								}
								bundle.putStringArrayList("cpicList", centerPicName);
								bundle.putStringArrayList("tpicList", topPicName);
								bundle.putStringArrayList("urlList", urlList);
								
								
							} catch (ParserConfigurationException e) {
								e.printStackTrace();
							} catch (SAXException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} catch (NameNotFoundException e) {
								e.printStackTrace();
							}
							
							// The one-second delay lets the Bundle finish filling before launch.
							// The picture downloads run asynchronously and may still be in
							// progress when OnlineAct opens.
							Timer timer=new Timer();		
						    timer.schedule(new TimerTask() 
						    {		     
						         public void run() 
						                {	 
						        	 		Message message=new Message();
						        	 		message.what=6;
						        	 		handler.sendMessage(message);
						                }								 
		    						},1000);
						break;
					}
					super.handleMessage(msg);
				}};
			// Only the error status from getNetworkStatus skips the download; either mobile or
			// Wi-Fi takes this branch.
			if(!Protocol.error.equals(getNetworkStatus())){
			// Raises the countdown from 2 to 4, so two completions in download() would bring it
			// back to the code that case 2 handles.
			plistFileNum.addAndGet(2);
			new Thread(new Runnable(){

				@Override
				public void run() {
					// These downloads run one after another on this thread. A failed one is
					// swallowed inside myDownload, so the later files, the ad preparation and
					// message 2 still run.
					myDownload("/data/data/radio.sun/adinfo-android.plist", "http://mobile.broadcast.example/byfa/adinfo-android.plist");
					myDownload("/data/data/radio.sun/android_config.plist", "http://mobile.broadcast.example/byfa/android_config.plist");
					myDownload("/data/data/radio.sun/adinfo-android-small.plist", "http://mobile.broadcast.example/byfa/adinfo-android-small.plist");
					myDownload("/data/data/radio.sun/adinfo-android-big.plist", "http://mobile.broadcast.example/byfa/adinfo-android-big.plist");
					AdManager.prepare();
					SmallAdManager.prepare();
					 Message message=new Message();
			            message.what=2;
			            handler.sendMessage(message);	
				}}).start();
			}else{				

				// Offline path: it relies only on whatever ad plist an earlier launch saved,
				// parsed right here on the main thread.
				final Timer timer=new Timer();
												
				ArrayList<String> centerPicName=new ArrayList<String>();
				ArrayList<String> topPicName=new ArrayList<String>();
				ArrayList<String> urlList=new ArrayList<String>();
				File myFile = new File("/data/data/radio.sun/adinfo-android.plist");
				DocumentBuilderFactory factory =DocumentBuilderFactory.newInstance();
				// 创建DocumentBuilder对象
				DocumentBuilder builder;
				NodeList nl;
				try {
					builder = factory.newDocumentBuilder();
					Document doc = builder.parse(myFile);
					nl = doc.getElementsByTagName("string");
					centerPicName.clear();
					topPicName.clear();
					urlList.clear();
					// Same triple layout as the online branch, but nothing is downloaded; pathList
					// is only filled.
					for(int i=0;i<nl.getLength();i=i+3){
						String a="";	
						topPicName.add(nl.item(i).getFirstChild().getNodeValue());
						centerPicName.add(nl.item(i+1).getFirstChild().getNodeValue());
						urlList.add(nl.item(i+2).getFirstChild().getNodeValue());
					
						a=nl.item(i).getFirstChild().getNodeValue();
						a="/data/data/radio.sun/"+a;
						String path1="http://mobile.broadcast.example/byfa/"+nl.item(i).getFirstChild().getNodeValue();										
						a=nl.item(i+1).getFirstChild().getNodeValue();
						a="/data/data/radio.sun/"+a;										
						String path2="http://mobile.broadcast.example/byfa/"+nl.item(i+1).getFirstChild().getNodeValue();
						a=nl.item(i+2).getFirstChild().getNodeValue();
						String url=nl.item(i+2).getFirstChild().getNodeValue();
						pathList.add(new ImageUrl(path1,path2,url));
					}
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// No config plist is parsed on this path, so these keys get whatever userName and
				// password hold at this point.
				bundle.putString("userName", userName);
				bundle.putString("userPwd", password);
				bundle.putStringArrayList("cpicList", centerPicName);
				bundle.putStringArrayList("tpicList", topPicName);
				bundle.putStringArrayList("urlList", urlList);
				TimerTask task = new TimerTask() {
		            @Override
		            public void run() {
		                      Message message = new Message();
		                      message.what=6;
		                      handler.sendMessage(message);
		            }
		        };
		        
		        // With no network work to wait for, OnlineAct is launched after a fixed
		        // three-second splash.
		        timer.schedule(task, 3000);
			}
		}
	}
	/**
	 * Mobile data wins over Wi-Fi when both are up, and a connecting state counts the same as
	 * connected; otherwise Protocol.error is returned.
	 */
	private String getNetworkStatus(){
    	String netType="";
        ConnectivityManager conMan=(ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo=conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A device without a mobile radio can return null here, which is treated as UNKNOWN and so
        // never counts as connected.
        State mobile=mobileInfo==null?State.UNKNOWN:mobileInfo.getState();
        State wifi=conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        if(mobile==State.CONNECTED||mobile==State.CONNECTING){
        	netType=Protocol.mobile;
        }else if(wifi==State.CONNECTED||wifi==State.CONNECTING){
        	netType=Protocol.wifi;
        }else{
        	netType=Protocol.error;
        }
        return netType;
    }//此处判断网络连接状况
	
    /**
     * Each call starts its own thread, so completions can arrive in any order. Success and failure
     * both decrement the counter the same way.
     */
    private void  download(final String path,final File dir){
    	
		new Thread(new Runnable() {  
			public void run() {                 
                try {  
                    Log.e(path, path);  
                    FileDownloader loader = new FileDownloader(RadioWelcome.this, path, dir,  1);                  
                    final int length = loader.getFileSize();                
                    loader.download(new DownloadProgressListener() {  
                        public void onDownloadSize(int size) {                   
                            Log.e(length+"", size+"");  
                        }  
                    });  
                    Log.e("RadioWelcome Success", "plist文件接受完成");  
                    Message msg = new Message();  
                    msg.what = 2;  
                    plistFileNum.decrementAndGet() ;
                    // The message code is the remaining count, not the constant set above, so the
                    // handler acts only on the completion that leaves exactly 2.
                    msg.what=plistFileNum.get();        
                    handler.sendMessage(msg);  
                } catch (Exception e) {  
                	Message msg = new Message();  
                    msg.what = 2;  
                    plistFileNum.decrementAndGet();
                    msg.what=plistFileNum.get();
                    handler.sendMessage(msg);  
                }  
            }  
        }).start();  

    }
	/**
	 * The picture is saved into the download directory by FileDownloader. Then a file of the same
	 * name is created in the app directory, which is what the existence checks in case 2 look for
	 * on later launches.
	 */
	private void downloadPic(final String path,final File dir,final String fileName) {
		new Thread(new Runnable() {  
			public void run() {                   
                try {  
                    File file=new File("/data/data/radio.sun/"+fileName);
                    // Canonical paths resolve ".." and symbolic links, so a name from the ad plist
                    // that would escape the app directory is never downloaded.
                    if(!isInAppDir(file))
                    	return;
                    FileDownloader loader = new FileDownloader(RadioWelcome.this, path, dir, 1);                  
                    final int length = loader.getFileSize();                   
                    loader.download(new DownloadProgressListener() {  
                        public void onDownloadSize(int size) {                   
                            Log.e(length+"", size+"");  
                        }
                    });  
                    Message msg = new Message();  
                    msg.what = 2;  
                    fileNum.decrementAndGet() ;
                    msg.what=fileNum.get();
                    // Creates an empty file only if none exists, so the next launch sees the
                    // picture as already fetched.
                    if(!file.exists())
                    	file.createNewFile();
                    Log.e("Pic", "接受PIC完成"+msg.what);
                    Log.e("RadioWelcome Success", path);  
                }  
                catch (Exception e) {  
                	Message msg = new Message();  
                	msg.what = -1;  
                	msg.getData().putString("error", "下载失败");  
                }  
            }  
        }).start();  

	
	}
	
    /**
     * Copies the response body to filePath in 1 KB chunks, replacing any earlier contents. Errors
     * are printed and the method returns normally, so callers cannot tell success from failure.
     */
    private void myDownload(String filePath,String picurl){
		try {  
			  
		        // 构造URL   
		        final java.net.URL url = new java.net.URL(picurl);	
	        // 打开连接   
		        java.net.HttpURLConnection lon=(HttpURLConnection)url.openConnection();
		    	final InputStream is=lon.getInputStream();
		        //输出的文件流   
		        final File file2=new File(filePath);  
		        // FileOutputStream creates a missing file and truncates an existing one.
		        if(!file2.exists())
		        	file2.createNewFile();
		        final FileOutputStream os = new FileOutputStream(file2);  
		        // 开始读取   
				        byte[] bs = new byte[1024];  
		        // 每次读取到的数据长度   
		        int len;  
		        // 不停地将输入流写入到输出流   
		        while ((len = is.read(bs)) != -1) { 
		            os.write(bs, 0, len);  
		        }  
		        os.close();  
		        is.close(); 
		        lon.disconnect();
		        
		        Log.e(filePath,"finished");
		       
		    } catch (MalformedURLException e) {  
		        e.printStackTrace();  
		       
		    } catch (IOException e) {  
		        e.printStackTrace();  
		        // On a read or write failure the streams above are left open, and a partly written
		        // file may remain at filePath.
		        return;
		    } 
	}
    
	public boolean isEqual(File file1,File file2){
		return false;
	}
	private static boolean isInAppDir(File file) throws IOException {
		// The trailing separator keeps a sibling such as a directory whose name only begins with
		// the same text from passing the prefix test.
		String base=new File("/data/data/radio.sun").getCanonicalPath()+File.separator;
		return file.getCanonicalPath().startsWith(base);
	}
	/**
	 * Returns whatever AESInstace produces from the stored config string; this value is what gets
	 * sent as pwd and placed in the Bundle.
	 */
	private synchronized String getPassword(String userPwd){
		return new AESInstace(userPwd).getResult();
	}
	
	
}
