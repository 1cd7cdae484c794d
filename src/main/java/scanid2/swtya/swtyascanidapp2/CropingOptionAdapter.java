/*
 * Fills a list with CropingOption rows, each inflated from the croping_selector layout and showing
 * the option's icon and title.
 */
package scanid2.swtya.swtyascanidapp2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class CropingOptionAdapter extends ArrayAdapter {
	private ArrayList<CropingOption> mOptions;

	private LayoutInflater mInflater;

	/**
	 * options must hold CropingOption items. The same list backs the superclass count and the
	 * lookup in getView.
	 */
	public CropingOptionAdapter(Context context, ArrayList options) {
		super(context, R.layout.croping_selector, options);
		mOptions = options;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// A recycled row is reused; a layout is inflated only when none is passed in.
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.croping_selector, null);

		CropingOption item = mOptions.get(pos);

		if (item != null) {
			((ImageView) convertView.findViewById(R.id.img_icon))
					.setImageDrawable(item.icon);
			((TextView) convertView.findViewById(R.id.txt_name))
					.setText(item.title);

			return convertView;
		}

		return null;
	}

}
