/*
 * Inflates dialog_timeline_type_item into itself and exposes its details container, icon and text
 * through getters and setters. initLayout caches the three child views once after inflation, and
 * every setter then acts on those cached views, so both constructors must inflate before calling
 * initLayout or each lookup would return null.
 */
package com.quadero.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadero.app.R;

public class TimelineTypeButton extends LinearLayout
{
  private LinearLayout llItemDetails;
  private ImageView icon;
  private TextView text;
  private Context mContext;

  public TimelineTypeButton(Context paramContext)
  {
    super(paramContext);
    this.mContext = paramContext;
    LayoutInflater.from(paramContext).inflate(R.layout.dialog_timeline_type_item, this);
    // The XML constructor keeps the params from the layout attributes.
    setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    initLayout();
  }

  public TimelineTypeButton(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    this.mContext = paramContext;
    LayoutInflater.from(paramContext).inflate(R.layout.dialog_timeline_type_item, this);
    initLayout();
  }

  private void initLayout()
  {
    // If the layout lacks one of these ids, the field stays null and the matching getter returns
    // null while the setter throws NullPointerException.
    this.llItemDetails = ((LinearLayout)findViewById(R.id.timeline_types_ll_details));
    this.icon = ((ImageView)findViewById(R.id.dialog_timeline_type_icon));
    this.text = ((TextView)findViewById(R.id.dialog_timeline_type_text));
  }

  public ImageView getIconView()
  {
    return this.icon;
  }

  public LinearLayout getItemDetailsLayout()
  {
    return this.llItemDetails;
  }

  /**
   * Takes a drawable resource id; setText likewise takes a string resource id, but setTextColor
   * takes a resolved color value, not a color resource id.
   */
  public void setIconResource(int paramInt)
  {
    this.icon.setImageResource(paramInt);
  }

  public void setText(int paramInt)
  {
    this.text.setText(paramInt);
  }

  public void setTextColor(int paramInt)
  {
    this.text.setTextColor(paramInt);
  }
}
