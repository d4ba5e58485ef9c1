/*
 * Exposes DBManager's static channel list, returning that list object itself.
 */
package radio.sun;

import java.util.ArrayList;

public class UrlData {
	public ArrayList<URL> getData(){
		return DBManager.s;
	}
}
