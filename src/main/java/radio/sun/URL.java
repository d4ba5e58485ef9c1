/*
 * Holds one channel's name, description and three stream addresses, set once by the constructor
 * and read back only through getters.
 */
package radio.sun;

public class URL {
	private String channelname;
	private String channeldescription;
	private String channelurl128;
	private String channelurl64;
	private String channelurl32;

	/**
	 * url1, url2 and url3 go to the 128, 64 and 32 fields, in that order.
	 */
	public URL(String name,String description,String url1,String url2,String url3){
		channelname = name;
		channeldescription = description;
		channelurl128 = url1;
		channelurl64 = url2;
		channelurl32 = url3;
	}
	
	public String getChannelName(){
		return channelname;
	}
	
	public String getChannelDescription(){
		return channeldescription;
	}
	
	public String getChannelUrl128(){
		return channelurl128;
	}
	
	public String getChannelUrl64(){
		return channelurl64;
	}
	
	public String getChannelUrl32(){
		return channelurl32;
	}
}
