/*
 * Adapts a list of Customers to an AdapterView. Each row shows a name, a lost-customer note, a
 * card balance and card name, a portrait loaded through Universal Image Loader, and a sex icon.
 * The constructor builds one DisplayImageOptions that every portrait request shares. getView
 * caches the row's views in a ColleagueViewHolder and passes it to setColleagueInfos, which binds
 * the text and starts the image load. AnimateFirstDisplayListener keeps a static record of URIs
 * already shown, so each portrait fades in only the first time it appears.
 */
package com.quadero.app.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quadero.app.R;
import com.quadero.app.domain.Customers;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class LostCustomersAdapter extends BaseAdapter {

    private Context mContext;
    private List<Customers> customers = null;

    private static final String TAG = "CustomersAdapter";
    private DisplayImageOptions options;

    public LostCustomersAdapter(Context context, List<Customers> customers) {
        mContext = context;
        this.customers = customers;

        // RGB_565 stores two bytes per pixel instead of the four used by ARGB_8888, which halves
        // the memory of each decoded portrait but drops alpha. One placeholder portrait covers
        // loading, an empty URI and a failed load. Memory caching avoids re-decoding a portrait
        // already seen, and disk caching avoids re-downloading it.
        options = new DisplayImageOptions.Builder().//
                bitmapConfig(Bitmap.Config.RGB_565).//
                imageScaleType(ImageScaleType.EXACTLY).//
                showImageOnLoading(R.drawable.new_portrait).// 设置图片在下载期间显示的图片
                showImageForEmptyUri(R.drawable.new_portrait).// 设置图片Uri为空或是错误的时候显示的图片
                showImageOnFail(R.drawable.new_portrait).// 设置图片加载/解码过程中错误时候显示的图片
                cacheInMemory(true).//
                cacheOnDisk(true).// 图片重复不下在
                considerExifParams(true).//
                build();
    }

    private void setColleagueInfos(ColleagueViewHolder viewHolder,
                                   Customers dialog, int position) {

        // A null entry skips binding, so the recycled row keeps its previous content. For a
        // non-null entry, getCustomerSex must not return null, because equals is called on its
        // result.
        if (dialog != null) {
            viewHolder.customerName.setText(dialog.getCustomerName());
            viewHolder.otherContent.setText(dialog.getLostContent());
            viewHolder.account.setText("卡余额 " + dialog.getAccount());
            viewHolder.cardName.setText(dialog.getCardName());

            // The anonymous subclass passes the start and completion callbacks up through super,
            // so the first-display fade still runs. Its failure override does nothing, and the
            // options' failure placeholder still applies.
            ImageLoader.getInstance().displayImage(dialog.getCustomerPortrait(),
                    viewHolder.customerPortraint, options,
                    new AnimateFirstDisplayListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            super.onLoadingStarted(imageUri, view);

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);

                        }

                    });
            // Only these two exact values set a sex icon; any other value clears it.
            if (dialog.getCustomerSex().equals("\u7537") || dialog.getCustomerSex() == "\u7537") {
                viewHolder.customerSex.setImageResource(R.drawable.customer_man);
            } else if (dialog.getCustomerSex().equals("\u5973") || dialog.getCustomerSex() == "\u5973") {
                viewHolder.customerSex.setImageResource(R.drawable.customer_women);
            } else {
                // Clearing the icon matters for recycled rows, which would otherwise show the
                // previous customer's icon.
                viewHolder.customerSex.setImageDrawable(null);
            }

        }
    }

    @Override
    public int getCount() {

        // A null list reports zero rows, so getView's unguarded customers.get is never reached in
        // that state.
        return customers != null ? customers.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return customers != null ? customers.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Fetch a reusable view if one exists (or create one if not) and
        // update its contents.
        ColleagueViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ColleagueViewHolder();

            // Inflate convertView from XML
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.customer_list_item, null);

            viewHolder.customerName = (TextView) convertView
                    .findViewById(R.id.customer_name);
            viewHolder.otherContent = (TextView) convertView
                    .findViewById(R.id.customer_other_content);
            viewHolder.account = (TextView) convertView
                    .findViewById(R.id.customer_item_account);
            viewHolder.cardName = (TextView) convertView.findViewById(R.id.consume_card_name);

            viewHolder.customerPortraint = (ImageView) convertView
                    .findViewById(R.id.customer_portrait);
            viewHolder.customerSex = (ImageView) convertView.findViewById(R.id.customer_sex_image);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ColleagueViewHolder) convertView.getTag();
        }

        setColleagueInfos(viewHolder, customers.get(position), position);
        return convertView;
    }

    /**
     * Swaps the list reference without redrawing. The caller must call notifyDataSetChanged for
     * the rows to follow.
     */
    public void setDataSet(List<Customers> customers) {
        this.customers = customers;

    }

    /**
     * Extends SimpleImageLoadingListener, whose callbacks do nothing by default, and overrides
     * only the completion callback to add a one-time fade-in per image URI.
     */
    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        /**
         * Because it is static, this record is shared by every listener instance and lasts as long
         * as the class stays loaded. It only grows, holding one entry per distinct URI loaded.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {

            // A null bitmap skips the fade. The view is cast to ImageView, so this listener must
            // only receive ImageView targets.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                // For example, the first load of a URI fades in over 500 ms and records the URI. A
                // later row showing the same URI, even one served from cache, appears without
                // animation.
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }

        }
    }

    private class ColleagueViewHolder {
        TextView customerName;
        TextView otherContent;
        TextView account;
        TextView cardName;
        ImageView customerPortraint;
        ImageView customerSex;
    }
}
