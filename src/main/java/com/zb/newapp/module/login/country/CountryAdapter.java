/*
 * Supplies rows for a country and area-code list with alphabetical headers for a ListView. The
 * adapter keeps its own copy of the list, and a row's section is the character code of the first
 * letter of its sortLetters. A current-location row always shows its header with location icons
 * and red code text, while an all-countries row shows the header only if it is the first row of
 * its section. getPositionForSection scans the list for that first row.
 */
package com.zb.newapp.module.login.country;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zb.newapp.R;
import com.zb.newapp.entity.CountryInfo;
import com.zb.newapp.util.ChangeLanguageHelper;

import java.util.ArrayList;
import java.util.List;

public class CountryAdapter extends BaseAdapter implements SectionIndexer {
    private Context context;
	private List<CountryInfo> countries = new ArrayList<>();

    public CountryAdapter(Context context,List<CountryInfo> list) {
		this.context=context;
		// Entries are copied into the adapter's own list, so later changes to the caller's list do
		// not affect it.
		this.countries.addAll(list);
	}

	/**
	 * Replaces the contents in place; the view is not notified here, so a refresh needs
	 * notifyDataSetChanged.
	 */
	public void setCountries(List<CountryInfo> list) {
		this.countries.clear();
		this.countries.addAll(list);
	}

	@Override
	public int getCount() {
		return this.countries.size();
	}

	@Override
	public Object getItem(int position) {
		return countries.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CountryInfo item =this.countries.get(position);
		ViewHolder holder = null;
		final View returnView;
		// A new row is inflated only when no recycled view is given; recycled rows reuse the
		// holder stored in their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			returnView = LayoutInflater.from(context).inflate(R.layout.activity_country_item, null);
			holder.nameText = (TextView) returnView.findViewById(R.id.tv_name);
			holder.indexText = (TextView) returnView.findViewById(R.id.tv_index);
			holder.codeText=(TextView) returnView.findViewById(R.id.tv_code);
			returnView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			returnView = convertView;
		}

		// The section value is a char code, for example 'B' gives 66.
		int section = getSectionForPosition(position);
		holder.nameText.setText(ChangeLanguageHelper.getLanguageId() == 1 ? item.getName() : item.getEnglishName());
		holder.codeText.setText(item.getCode());

        // A current-location row always shows its header, with a location icon left of the name
        // and an arrow right of the code.
        if(CountryType.TYPE_CURRENT_LOCATIOIN_COUNTRY == item.getLetterType()){
			holder.codeText.setTextColor(context.getResources().getColor(R.color.zb_color_red));
			holder.indexText.setVisibility(View.VISIBLE);
            holder.indexText.setText(item.getSortLetters());
            Drawable rightDrawable = context.getResources().getDrawable(R.mipmap.icon_location_right_arrow);
            Drawable leftDrawable = context.getResources().getDrawable(R.mipmap.icon_location);
            ProgressBar progressBar = new ProgressBar(context);
            holder.codeText.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
            holder.nameText.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
		}else if(CountryType.TYPE_ALL_COUNTRY == item.getLetterType()){
            holder.codeText.setTextColor(context.getResources().getColor(R.color.zb_color_999999));
            if(position == getPositionForSection(section)){
                holder.indexText.setVisibility(View.VISIBLE);
                holder.indexText.setText(item.getSortLetters());
            }else{
                holder.indexText.setVisibility(View.GONE);
            }
            // Drawables are cleared because a recycled row may still carry the current-location
            // icons.
            holder.codeText.setCompoundDrawables(null, null, null, null);
            holder.nameText.setCompoundDrawables(null, null, null, null);
        }
		return returnView;
	}

	/**
	 * Caches the three text views of a row so a recycled row needs no lookups.
	 */
	final static class ViewHolder {
		TextView indexText;
		TextView nameText;
		TextView codeText;
	}

	@Override
	public int getPositionForSection(int section) {
		// Linear scan over all rows; returns -1 when no row starts with that section.
		for (int i = 0; i < getCount(); i++) {
			String sortStr =this.countries.get(i).getSortLetters();
			// sortLetters must be non-empty, or charAt(0) throws.
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

    //提取首字母
	@Override
	public int getSectionForPosition(int position) {
		// Unlike getPositionForSection, the letter is not upper-cased here.
		return this.countries.get(position).getSortLetters().charAt(0);
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
