/*
 * Shows a friend's blood oxygen readings as a paged list, and lets a long press delete one record
 * after the user confirms it. Loading works through the handler: GETBPDATA reloads from page 0,
 * and GETNEXTPAGEDATA fetches the page the bottom listener has advanced to. Both register this
 * fragment as HttpClientUtil's static listener and call PostJson. getReturnJson then fills the
 * shared BloodOxyGenDatalist singleton, which the adapter draws from. Deletion takes a separate
 * path: the long press opens a confirm dialog, the request goes to PostJson with deleteHandler as
 * its reply target, and a good reply removes the row from the same singleton by its id.
 */
package com.quarefen.friendsdatalist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.quarefen.baseactivity.BaseFragment;
import com.quarefen.dialog.CustomAlertDialog;
import com.quarefen.hbunicom.MyApp;
import com.quarefen.hbunicom.R;
import com.quarefen.pulltorefresh.DropDownListView;
import com.quarefen.serializable.BloodOxyGenDatalist;
import com.quarefen.serializable.HistoryGluSeriable;
import com.quarefen.util.Constant;
import com.quarefen.util.HttpClientUtil;
import com.quarefen.util.HttpReturnListion;
import com.quarefen.util.ISO88591ToUTF8;
import com.quarefen.util.PostJson;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class FriendOxygen extends BaseFragment implements AdapterView.OnItemLongClickListener, HttpReturnListion{

    public FriendOxygen() {
    }
    public FriendOxygen(Activity activity, Context context) {
        super(activity, context);
    }

    private ViewGroup rootView;
    private DropDownListView listview;
    private DatelistAdapter adapter;
    /**
     * Zero-based index of the page last asked for. It is raised before a next-page request and
     * lowered again if that request fails.
     */
    private int startpage = 0;
    private int pageSize = 10;
    /**
     * Filled from total_record and compared as a page count. At 0 the bottom listener does not
     * page.
     */
    private int allapge = 0;
    private boolean isDropDown;
    //弹出对话框
    private CustomAlertDialog mInfoDialog;
    private AlertDialog mdialog;
    /**
     * Id of the record whose delete request was sent last. deleteHandler removes the row with this
     * id when the server confirms.
     */
    private String itemId = "";
    boolean dropdown = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        rootView = (ViewGroup)LayoutInflater.from(getActivity()).inflate(R.layout.layout_fragmentlist, container,false);

        // Empties the shared singleton, so the new view does not show rows left over from an
        // earlier visit.
        BloodOxyGenDatalist.getInstance().oxygens.clear();
        listview = (DropDownListView) rootView.findViewById(R.id.data_list_fragment);
        adapter = new DatelistAdapter(getActivity());//初始化适配器
        listview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // A long press starts the delete-confirm flow for that row.
        listview.setOnItemLongClickListener(this);
        listview.setOnBottomListener(new View.OnClickListener() {//下拉列表的监听事件
            @Override
            public void onClick(View v) {
                // With allapge 2, the first pull moves startpage from 0 to 1 and asks for page 1.
                // Any later pull only turns paging off.
                if (startpage < allapge - 1) {//刷新数据
                    listview.setHasMore(true);
                    startpage++;
                    listview.setShowFooterWhenNoMore(true);
                    sendMessage(GETNEXTPAGEDATA);
                } else {
                    listview.setHasMore(false);
                }
            }

        });
        return rootView;
    }
    @Override
    public void onResume(){
        super.onResume();
    }
    private boolean ifvisable=false;
    /**
     * Each time the page becomes visible it reloads from page 0. ifvisable only gates the dialog
     * and the toast, not the request.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            ifvisable=true;
            sendMessage(GETBPDATA);
        } else if(!isVisibleToUser) {
            ifvisable=false;
        }
    }

    public static final int GETBPDATA=1001;
    public static final int SHOWDIALOG=1002;
    public static final int DISSMISSDIALOG=1003;
    public static final int LOGIONFAILED=1004;
    public static final int GETNEXTPAGEDATA=1005;
    /**
     * Created on the thread that builds the fragment. The load requests and the dialog steps run
     * there in the order they were queued.
     */
    Handler handler=new Handler(){
        public void handleMessage(Message msg){
            switch(msg.what){
                case GETBPDATA:
                    if(ifvisable) {
                        showLoadingDialog(getResources().getString(R.string.dataloading));
                    }
                    // Clears the paging state before page 0 is requested. dropdown makes the reply
                    // replace the list instead of appending to it.
                    dropdown=true;
                    listview.setHasMore(true);
                    startpage=0;
                    pageSize=10;
                    allapge=0;
                    // The field is static and is also assigned by the glucose list, so it holds
                    // whichever fragment sent the last request.
                    HttpClientUtil.listen = FriendOxygen.this;
                    isDropDown = true;
                    startpage=0;
                    PostJson.getOxyGenForFriend(startpage, pageSize);
                    break;
                case GETNEXTPAGEDATA:
                    if(ifvisable) {
                        showLoadingDialog(getResources().getString(R.string.dataloading));
                    }
                    dropdown=false;
                    HttpClientUtil.listen = FriendOxygen.this;
                    isDropDown = false;
                    PostJson.getOxyGenForFriend(startpage, pageSize);
                    break;
                case SHOWDIALOG:
                    if(ifvisable) {
                        showLoadingDialog(getResources().getString(R.string.dataloading));
                    }
                    break;
                case DISSMISSDIALOG:
                    dismissLoadingDialog();
                    break;
                case LOGIONFAILED:
                    if(ifvisable) {
                        showCustomToast(getResources().getString(R.string.dataloadfailed));
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Queues the code to the handler rather than acting at once.
     */
    private void sendMessage(int what){
        Message message=handler.obtainMessage();
        message.what=what;
        handler.sendMessage(message);
    }
    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void init() {

    }
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
        // The position indexes the singleton's list directly, as the adapter's rows do.
        BloodOxyGenDatalist.BloodOxygenObject oxygen = BloodOxyGenDatalist.getInstance().oxygens.get(position);
        mlocation = position;
        showadddialog(oxygen);
        // Returning false leaves the event unconsumed.
        return false;
    }

    private void dismissInfoDialog() {
        if (mInfoDialog != null) {
            mInfoDialog.dismiss();
        }
    }
    private void showadddialog(final BloodOxyGenDatalist.BloodOxygenObject oxygen) {
        // Closes any dialog still open from an earlier long press, so only one confirm dialog
        // belongs to this fragment at a time.
        dismissInfoDialog();
        mInfoDialog = new CustomAlertDialog(getActivity());
        mInfoDialog.setTitle(getResources().getString(R.string.itme_title));
        mInfoDialog.setMessage(getResources().getString(R.string.item_msg));
        mInfoDialog.setPositiveName(R.string.btn_ok);
        mInfoDialog.setNegativeName(R.string.btn_cancel);
        // Only the OK button sends the delete. Cancel just closes the dialog.
        mInfoDialog.setPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("getRequestDelete","***********");
                mInfoDialog.dismiss();
                getRequestDelete(oxygen);
            }
        });
        mInfoDialog.setNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInfoDialog.dismiss();			}
        });
        mInfoDialog.show();

    }

    private int mlocation=0;
    private void getRequestDelete(BloodOxyGenDatalist.BloodOxygenObject oxygen) {
        showLoadingDialog(getResources().getString(R.string.upodateloading));
        // The reply goes to deleteHandler, not to getReturnJson, so paging state is untouched by a
        // delete.
        PostJson.getDeleteBloodOxygenById(oxygen.getId(), deleteHandler);
        // Records the id that deleteHandler matches against once the server answers.
        itemId = oxygen.getId();
    }

    /**
     * msg.what holds the HTTP status. On 200, ret_code "0000" removes the row with itemId, and
     * any other code is shown as a message. On 500, the body text is shown. msg.obj must not be
     * null.
     */
    Handler deleteHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // The loading dialog opened in getRequestDelete is closed before the reply is looked
            // at, whatever its status.
            dismissLoadingDialog();
            JSONObject json;
            // The body is converted through ISO88591ToUTF8 before it is parsed or shown.
            String result = ISO88591ToUTF8.getUTF8(msg.obj.toString());
            Log.e("deleteHandler",result);
            switch (msg.what) {
                case 200:
                    try {
                        json = new JSONObject(result);
                        // Any other ret_code is turned into a message by Constant.judgeerrorcode.
                        // A parse error is only printed, and no message is shown.
                        if (json.getString("ret_code").equals("0000")) {
                            Log.e("size",String.valueOf(HistoryGluSeriable.getInstance().bloodsugars
                                    .size()));
                            // Removes the record by the id that was deleted, wherever a reload
                            // has put it meanwhile.
                            for (int i = 0; i < BloodOxyGenDatalist.getInstance().oxygens.size(); i++) {
                                if (itemId.equals(BloodOxyGenDatalist.getInstance().oxygens.get(i).getId())) {
                                    BloodOxyGenDatalist.getInstance().oxygens.remove(i);
                                    break;
                                }
                            }
                            // Redraws the list from the singleton after the removal.
                            adapter.notifyDataSetChanged();
                            Log.e("size1",String.valueOf(HistoryGluSeriable.getInstance().bloodsugars
                                    .size()));
                        } else {
                            showCustomToast(Constant.judgeerrorcode(json.getString("ret_code")));
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    break;
                case 500:
                    // On status 500 the converted body text is shown as it is. Any other status is
                    // ignored.
                    showCustomToast(result);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Treats the text as epoch milliseconds and formats it in the device's default zone. For
     * example, "0" becomes "1970-01-01 00:00:00" when the zone is UTC. An empty text gives "", and
     * a non-numeric one makes Long.parseLong throw.
     */
    private String getTimer(String string) {
        String time = "";
        Log.e("time",string);
        if (!string.isEmpty()) {
            long data = Long.parseLong(string);
            Log.e("long",String.valueOf(data));
            Date datatime = new Date(data);
            SimpleDateFormat formate = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            time = formate.format(datatime);
        }
        return time;
    }

    @Override
    public void getReturnJson(boolean success, String json) {
        // A reply that comes after the screen was left is dropped.
        if (!isAdded()) {
            return;
        }
        // The dialog is dismissed for every reply that gets past the isAdded check.
        sendMessage(DISSMISSDIALOG);
        if(success){
            if (dropdown == true) {//下拉刷新
                // 原来私有数据清空
                BloodOxyGenDatalist.getInstance().oxygens.clear();
            }
            Log.e("jsonjson血氧",json);
            Gson gson =  new Gson();
            // Parses into a separate instance, then copies the count and appends the rows to the
            // singleton the adapter reads.
            BloodOxyGenDatalist mBloodOxyGenDatalist = gson.fromJson(json, new TypeToken<BloodOxyGenDatalist>() {}.getType());
            BloodOxyGenDatalist.getInstance().total_record = mBloodOxyGenDatalist.total_record;
            BloodOxyGenDatalist.getInstance().oxygens.addAll(mBloodOxyGenDatalist.oxygens);
            // Integer.valueOf throws NumberFormatException if total_record is null or not numeric.
            allapge = Integer.valueOf(BloodOxyGenDatalist.getInstance().total_record);
            adapter.notifyDataSetChanged();
        }else{
            // A next page that failed is asked for again on the next pull.
            if (!dropdown) {
                startpage--;
            }
            sendMessage(LOGIONFAILED);
        }
        // This also runs after a failure. A failed first load leaves allapge at 0, so paging stays
        // off until the next reload.
        if(startpage>=(allapge-1)){
            listview.setHasMore(false);
        }
        // Hides the footer and tells the list that the bottom load has finished, on both outcomes.
        listview.setShowFooterWhenNoMore(false);
        listview.onBottomComplete();
    }

    /**
     * Only closes the dialog. The paging state and the list's footer are left as they are.
     */
    @Override
    public void getdatafailed(String code) {
        sendMessage(DISSMISSDIALOG);
    }

    /**
     * Goes through getReturnJson's failure path, which rolls back a next-page index and shows the
     * failure toast.
     */
    @Override
    public void checknetwork() {
        getReturnJson(false, "");
    }

    @Override
    public void getdataerrpr() {
        getReturnJson(false, "");
    }

    /**
     * Keeps no rows of its own. The count and the rows are read from the BloodOxyGenDatalist
     * singleton each time the list asks.
     */
    class DatelistAdapter extends BaseAdapter{
        private LayoutInflater inflater;

        public DatelistAdapter(Context mcontext) {
            inflater = LayoutInflater.from(mcontext);
        }
        @Override
        public int getCount() {
            return BloodOxyGenDatalist.getInstance().getBloodOxySize();
        }

        @Override
        public Object getItem(int position) {
            return BloodOxyGenDatalist.getInstance().oxygens.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.gludatalistitem, null);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.data = (TextView) convertView.findViewById(R.id.data);
                holder.tip = (TextView) convertView.findViewById(R.id.tip);
                holder.source = (TextView)convertView.findViewById(R.id.source);
                // Oxygen rows have no meal label, so the tip view is hidden once, when the row is
                // first inflated. Recycled rows keep it hidden.
                holder.tip.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BloodOxyGenDatalist oxygenlist = BloodOxyGenDatalist.getInstance();
            BloodOxyGenDatalist.BloodOxygenObject object = oxygenlist.oxygens.get(position);
            // The measuring-time label comes from the application's resources, followed by
            // save_time formatted by getTimer.
            holder.time.setText(MyApp.getInstance().getResources().getString(R.string.measuring_time)
                    + getTimer(object.getSave_time()));
            // A saturation of "98" shows as "98%". Constant.getOxygenColorValue picks the text
            // colour from the same value.
            holder.data.setText(object.getOxygen_saturation()+"%");
            holder.data.setTextColor(Constant.getOxygenColorValue((object.getOxygen_saturation())));
            // Every row shows the same source string.
            holder.source.setText(getActivity().getResources().getString(R.string.btnone));
            Log.e("jsonobject", object.toString());
            return convertView;
        }

    }
    /**
     * Caches the row's text views so that recycled rows skip findViewById.
     */
    private class ViewHolder {
        private TextView time;
        private TextView data;
        private Button mbutton_ok, mbutton_cancel;
        private TextView textview_title, textview_msg;
        private TextView tip,source;
    }

}
