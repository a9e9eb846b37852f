/*
 * Shows a tappable list of ClientsItems rows and reports the tapped row to a caller-supplied
 * listener. Each of the three public entry points calls show() first. The first show() runs
 * onCreate, and initLayout there builds the row lists and the adapter over itemItems. Each entry
 * point then refills itemItems in place and calls notifyDataSetChanged. A row tap dismisses the
 * dialog before notifying the listeners, and the header and back views only dismiss it.
 */
package com.quadero.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quadero.app.R;
import com.quadero.app.domain.ClientsItems;
import com.quadero.app.ui.adapter.DialogClientItemsAdapter;

import java.util.ArrayList;
import java.util.List;

public class DialogClientsItems extends WMBaseDialog implements View.OnClickListener {

    /**
     * Labels that showItemStrs turns into rows, rebuilt on every initItems or
     * setItemStrsAndListeners call.
     */
    private List<String> itemStrs;
    /**
     * String resource ids from the last setItemStrsAndListeners call, kept in the same order as
     * itemStrs.
     */
    private List<Integer> itemStrIds;
    private RelativeLayout backLayout;
    private LinearLayout linearLayout;
    private LinearLayout headerLayout;
    /**
     * The same list instance handed to the adapter in initLayout, so it is cleared and refilled
     * rather than reassigned.
     */
    private List<ClientsItems> itemItems;
    private DialogClientItemsAdapter mAdapter;
    private ListView lv;
    private ImageView image;
    private ImageView backImage;
    /**
     * Each listener may stay null, and any listener that is set fires on a tap, position first.
     */
    private DialogBottomItemListener mDialogBottomItemListener = null;
    private DialogBottomItemStrIDsListener mDialogBottomItemStrIDsListener = null;

    private Context dialogContext;

    public DialogClientsItems(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.dialogContext = context;
    }

    public DialogClientsItems(Context context, int themeResId) {
        super(context, themeResId);
        this.dialogContext = context;
    }

    public DialogClientsItems(Context context) {
        super(context);
        this.dialogContext = context;
    }

    /**
     * show() must come first because itemStrs is only created during onCreate. A null or empty
     * items list shows an empty dialog. With items ["A", "B"], tapping "B" calls onItemClick(1).
     */
    public void initItems(List<String> items, DialogBottomItemListener dialogBottomItemListener) {
        show();
        this.mDialogBottomItemListener = dialogBottomItemListener;
        itemStrs.clear();
        if (items != null && items.size() > 0)
            itemStrs.addAll(items);
        showItemStrs();
    }

    /** Shows itemStrs as the adapter's rows, each a ClientsItems that carries only its name. */
    private void showItemStrs() {
        itemItems.clear();
        for (String str : itemStrs) {
            ClientsItems item = new ClientsItems();
            item.itemName = str;
            itemItems.add(item);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Clearing FLAG_ALT_FOCUSABLE_IM lets the window take input-method focus.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_clients_items_list);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        initLayout();

    }

    @Override
    protected void initLayout() {
        super.initLayout();
        backLayout = (RelativeLayout) findViewById(R.id.result_re_back);
        backImage = (ImageView)findViewById(R.id.result_re_back_image);
        backLayout.setOnClickListener(this);
        backImage.setOnClickListener(this);
        headerLayout = (LinearLayout) findViewById(R.id.dialog_timeline_header);
        headerLayout.setOnClickListener(this);
        lv = (ListView) findViewById(R.id.dialog_lv);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Dismissal happens before the callbacks, so a listener that opens another dialog
                // does so after this one closes.
                dismiss();
                if (mDialogBottomItemListener != null) {
                    mDialogBottomItemListener.onItemClick(i);
                }
                if(mDialogBottomItemStrIDsListener != null){
                    // Position i indexes itemItems directly, and rows built from strings carry
                    // only itemName.
                    mDialogBottomItemStrIDsListener.onItemStrClick(itemItems.get(i));
                }
            }
        });
        // The lists are created here, so any entry point that runs before onCreate would hit null
        // fields.
        itemStrs = new ArrayList<String>();
        itemStrIds = new ArrayList<Integer>();
        itemItems = new ArrayList<ClientsItems>();
        mAdapter = new DialogClientItemsAdapter(mContext,itemItems);
        lv.setAdapter(mAdapter);

    }

    /**
     * Each id is resolved with getString in order, so ids [a, b] become two rows labelled with
     * those strings. A DialogBottomItemListener set earlier by initItems is not cleared and still
     * fires.
     */
    public void setItemStrsAndListeners(List<Integer> itemIds,DialogBottomItemStrIDsListener dialogBottomItemStrIDsListener) {
        show();
        this.mDialogBottomItemStrIDsListener = dialogBottomItemStrIDsListener;
        itemStrs.clear();
        itemStrIds.clear();
        if (itemIds != null && itemIds.size() > 0)
            itemStrIds.addAll(itemIds);
        for (Integer id : itemStrIds) {
            itemStrs.add(mContext.getString(id));
        }
        showItemStrs();
    }

    @Override
    public void onClick(View v) {
        // The three ids all dismiss, and clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.dialog_timeline_header:
                dismiss();
                break;
            case R.id.result_re_back:
                dismiss();
                break;
            case R.id.result_re_back_image:
                dismiss();
                break;
        }
    }

    /**
     * The given objects become the rows unchanged, so the listener receives the caller's own
     * instances. itemStrs is cleared here but not refilled.
     */
    public void setItemOrgsListeners(List<ClientsItems> clientsList, DialogBottomItemStrIDsListener dialogBottomItemStrIDsListener) {
        show();
        this.mDialogBottomItemStrIDsListener = dialogBottomItemStrIDsListener;
        itemStrs.clear();
        itemItems.clear();
        if (clientsList != null && clientsList.size() > 0)
            itemItems.addAll(clientsList);
        mAdapter.notifyDataSetChanged();
    }

    public interface DialogBottomItemListener {
        void onItemClick(int positon);
    }

    public interface DialogBottomItemStrIDsListener {
        void onItemStrClick(ClientsItems text);
    }


}
