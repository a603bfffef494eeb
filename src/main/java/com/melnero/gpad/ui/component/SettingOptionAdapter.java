/*
 * Backs the settings option dropdown with a string array, showing one TextView row per value, each
 * inflated from setting_option_item.
 */
package com.melnero.gpad.ui.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tianfengzq.gpad.R;

/** The values of the option dropdown the settings window shows (none for a null list). */
final class SettingOptionAdapter extends BaseAdapter
{
  private final LayoutInflater inflater;
  private String[] options = new String[0];

  SettingOptionAdapter(SettingWindow settingWindow, Context context)
  {
    this.inflater = LayoutInflater.from(context);
  }

  final void setOptions(String[] options)
  {
    // A null array becomes an empty one, so the list shows no rows instead of failing.
    this.options = options == null ? new String[0] : options;
    // Tells the attached list to reload its rows.
    notifyDataSetChanged();
  }

  @Override
  public final int getCount()
  {
    return options.length;
  }

  @Override
  public final Object getItem(int position)
  {
    return options[position];
  }

  @Override
  public final long getItemId(int position)
  {
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    // A recycled row is reused as it is, so only its text changes.
    TextView view = (TextView) convertView;
    if (view == null)
      view = (TextView) inflater.inflate(R.layout.setting_option_item, parent, false);
    view.setText(options[position]);
    return view;
  }
}
