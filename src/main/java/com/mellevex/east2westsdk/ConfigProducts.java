/*
 * Builds a list of products from the comma-separated text named "product", then looks items up by
 * their index string. The constructor strips every '|' character, splits the text into rows on
 * "\n", and treats the first row as a header. Each later row needs at least six columns, and the
 * seventh and eighth are optional. getItem scans the list in order and returns the first exact
 * match, or null after logging.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ConfigProducts {
	public static int PRODUCT_TYPE_CONSUMABLE = 0;
	public static int PRODUCT_TYPE_RENEWABLE_SUBSCRIPTION = 1;
	public static int PRODUCT_TYPE_NON_CONSUMABLE = 2;
	public static int PRODUCT_TYPE_RENEWABLE_NON_SUBSCRIPTION = 3;
	public List<Item> listItem;

	public ConfigProducts(Activity activity) {
		listItem = new ArrayList<Item>();

		String strCsv = Utils.getAssers(activity, "product");
		if (strCsv == null) {
			Logger.LOGE("Please check the file [product]", true);
		} else {
			// Removes '|' from the whole text, including any inside field values, before splitting
			// into rows and columns.
			strCsv = strCsv.replace("|", "");
			Logger.LOGI(strCsv);
			String[] row = strCsv.split("\n");
			Logger.LOGI("" + row.length);
			// Starts at 1 because row 0 is the header line.
			for (int i = 1; i < row.length; i++) {
				// String.split drops trailing empty strings, so a row like "1,a,b,c,9.99," with an
				// empty name yields 5 columns and is rejected below.
				String[] column = row[i].split(",");
				Logger.LOGI("" + column.length);
				// Rows with 6 or 7 columns leave the Coolpad and Lenovo ids null, and a seventh
				// column alone is ignored.
				if (column.length >= 6) {
					Item item = new Item();
					item.sProductIndex = column[0];
					item.sProductId = column[1];
					item.sProductXiaomiId = column[2];
					item.sProductSamsungId = column[3];
					item.sProductPrice = column[4];
					item.sProductName = column[5];
					if (column.length >= 8) {
						item.sProductCoolpadId = column[6];
						item.sProductLenovoId = column[7];
					}
					listItem.add(item);
				} else {
					Logger.LOGE("Product.csv column error[" + i + "][" + row[i] + "]", true);
				}
			}
		}
	}

	public Item getItem(String productIndex) {
		// iterate over all
		Logger.LOGI("list item size:" + listItem.size());
		for (int i = 0; i < listItem.size(); i++) {
			Logger.LOGE("list item:" + listItem.get(i).sProductIndex + "===productIndex:" + productIndex);
			// compareTo returning 0 means an exact, case-sensitive string match.
			if (listItem.get(i).sProductIndex.compareTo(productIndex) == 0) {
				return listItem.get(i);
			}
		}
		Logger.LOGE("item is null productIndex:" + productIndex, true);
		return null;
	}

	/**
	 * The constructor fills only the first eight fields, from the columns, and leaves the order,
	 * user and URL fields for other code to set.
	 */
	static public class Item {
		public String sProductIndex;
		public String sProductId;
		public String sProductXiaomiId;
		public String sProductSamsungId;
		public String sProductCoolpadId;
		public String sProductLenovoId;
		public String sProductPrice;
		public String sProductName;
		public String sCPOrderId;
		public String sUId;
		public String sServerId;
		public String sUserId;
		public String sPayChannelId;
		public String sChannelId;
		public String sRequestOrderInfoURL;
		public String sQueryTradeStateURL;
		/**
		 * Defaults to 0, the value of PRODUCT_TYPE_CONSUMABLE.
		 */
		public int sProductType = 0;
	}
}
