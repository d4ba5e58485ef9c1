/*
 * Loads ad entries from an XML plist into a shared static list, then draws eight ad names at
 * random. Each ad is weighted by the play counts of those of its time sections that contain the
 * current time. prepare must run first; until then the list is empty and every draw yields the
 * default small ad eight times. Each draw also stores the matching URLs in a static array that
 * getURLS returns.
 */
package radio.sun;

import android.annotation.TargetApi;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

@TargetApi(8)
public class SmallAdManager {
	private Map<Integer,AdInfo> map = new TreeMap<Integer,AdInfo>();
	private static int allAdNumber = 0;
	
	private static ArrayList<AdInfo> adlist = new ArrayList<AdInfo>();
	/**
	 * URLs of the latest draw, replaced by every no-argument getNextAdName call.
	 */
	private static String[] urls = new String[8];
	private int adNumber = 0;
	
	static public void prepare(){
		adlist = read("/data/data/radio.sun/adinfo-android-small.plist");
	}

	/**
	 * Each call reads the file into a new list, so ads that the server dropped are gone.
	 */
	static ArrayList<AdInfo> read(String fileName){
		ArrayList<AdInfo> adlist = new ArrayList<AdInfo>();
		File info = new File(fileName);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder;
        try {
            builder = factory.newDocumentBuilder();
            Document document = builder.parse(info);
            NodeList nl = document.getElementsByTagName("string");
            // Elements are taken in threes as name, URL and schedule; with seven elements, two ads
            // are built and the seventh is ignored.
            int nn = nl.getLength()/3;
            for (int i=0;i<nn;i++) {
                String adName = nl.item(i*3).getTextContent();
                String adUrl = nl.item(i*3+1).getTextContent();
                String adFre = nl.item(i*3+2).getTextContent();

                AdInfo ad = new AdInfo(adName,adUrl,getTimeMap(adFre));
                adlist.add(ad);
                allAdNumber++;
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
       } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return adlist;
	}
	
	public static String[] getURLS(){
		return urls;
	}
	
	public static String[] getNextAdName(){
		// A fresh array replaces the shared one, so an array fetched earlier from getURLS keeps
		// the previous draw's URLs.
		urls = new String[8];
		return getNextAdName(adlist, urls, VarDefine.defaultSmallAd);
	}

	static String[] getNextAdName(ArrayList<AdInfo> adlist, String[] urls, String defaultAd){
		String[] list = new String[8];
		if(adlist.isEmpty()){
			Arrays.fill(list, defaultAd);
			return list;
		}
		MyTime time = MyTime.getMyTime();
		String[] namelist = new String[2000];
		String[] url = new String[2000];
		
		//计算在当前时间需要播放的所有广告总数
		int totalAd = 0;
		int lastTotal= 0;
		int i = 0;
		for(AdInfo adinfo:adlist){
			// An ad with several sections containing the current time adds the count of each.
			for(MyTimeSection section:adinfo.getAdTimes().keySet()){
				if(section.isInSection(time)){
					totalAd += adinfo.getAdTimes().get(section);
					// Each active section fills count slots with this ad after those already
					// taken: A with 3, then B with 1, gives A,A,A,B.
					for(i = lastTotal;i<totalAd;i++){
						namelist[i] = adinfo.getAdName();
						url[i] = adinfo.getURL();
					}
					lastTotal = totalAd;
				}
			}
		}

		//数组里面有广告的情况
		if(totalAd != 0)
		{
			for(i=0;i<8;i++)
			{
				// With totalAd 4, random falls in 0..15 and random%4 picks a slot, so A wins three
				// draws in four.
				int random = (int)(Math.random()*(totalAd*totalAd)) ;
				list[i] = namelist[random%totalAd];
				// Each call fills its own urls, so urls[i] pairs with list[i] of the call
				// that drew them.
				urls[i] = url[random%totalAd];
			}
		}
		//没有广告则随机生成列表
		if(totalAd ==0){
			// With no active section, ads are picked evenly.
			totalAd = adlist.size();
			for(i=0;i<8;i++){
				// Draws are independent, so one ad can fill several of the eight slots.
				int random = (int)(Math.random()*totalAd);
				list[i] = adlist.get(random).getAdName();
				urls[i] = adlist.get(random).getURL();
			}
		}
		
		return list;
	}
	
	

	private static HashMap<MyTimeSection, Integer> getTimeMap(String astr) {

		// Each ';'-separated entry is read by fixed positions: for 08:00-10:30 5, begin gets 08
		// and 00, end gets 10 and 30, and the count is 5.
		String[] fre = astr.split(";");
		int number = fre.length;
		HashMap<MyTimeSection,Integer> timemap = new HashMap<MyTimeSection,Integer>();
		
		timemap.clear();
		for(int i=0;i<number;i++){
			String sub = fre[i];
			MyTime beginTime = new MyTime(sub.substring(0,2),sub.substring(3,5));
			MyTime endTime = new MyTime(sub.substring(6,8),sub.substring(9,11));
			int times = Integer.parseInt(sub.substring(12, sub.length()));
			MyTimeSection timesection = new MyTimeSection(beginTime,endTime);
			timemap.put(timesection, times);
		}
		return timemap;
	}

}
