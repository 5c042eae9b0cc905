/*
 * Shows a friend's blood glucose readings as a paged list that loads more on pull-up. Every load
 * goes through the handler. GETBPDATA resets paging and asks for page 0. GETNEXTPAGEDATA asks for
 * the page the bottom listener just advanced to. Both call PostJson with this fragment registered
 * as HttpClientUtil's listener. The replies come back through getReturnJson, which fills the
 * shared HistoryGluSeriable singleton. The adapter reads that singleton directly and keeps no copy
 * of its own, so the view, the reply handling and the adapter all share one list.
 */
package com.quarefen.friendsdatalist;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quarefen.baseactivity.BaseFragment;
import com.quarefen.hbunicom.R;
import com.quarefen.pulltorefresh.DropDownListView;
import com.quarefen.serializable.HistoryGluSeriable;
import com.quarefen.util.Constant;
import com.quarefen.util.HttpClientUtil;
import com.quarefen.util.HttpReturnListion;
import com.quarefen.util.PostJson;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class FriendGluListActticity extends BaseFragment implements HttpReturnListion {

    public FriendGluListActticity() {
    }

    public FriendGluListActticity(Activity activity, Context context) {
        super(activity, context);
    }

    ViewGroup rootView;
    DropDownListView listview;
    /**
     * Zero-based index of the page last asked for. It is raised before a next-page request and
     * lowered again if that request fails.
     */
    private int startpage = 0;
    private int pageSize = 10;
    /**
     * Parsed from total_record in the last good reply and compared as a page count. It is 0 until
     * a reply arrives, which keeps the bottom listener from paging.
     */
    private int allapge = 0;
    /**
     * True while the request in flight is a page-0 reload, so its reply replaces the singleton's
     * list instead of appending to it.
     */
    boolean dropdown = false;
    DataListAdapter mdatadapter;
    private boolean isDropDown;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        rootView=(ViewGroup)inflater.inflate(R.layout.gludatalist,container,false);

        // Starts the new view from an empty singleton, so rows from an earlier visit are not shown
        // before the first reply.
        HistoryGluSeriable.getInstance().cleargluData();
        listview = (DropDownListView) rootView.findViewById(R.id.data_list);
        // The message is handled only after onCreateView returns, so the adapter below is already
        // set when the request goes out.
        sendMessage(GETBPDATA);
        mdatadapter=new DataListAdapter(getActivity(),listview);
        listview.setAdapter(mdatadapter);
        listview.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, with allapge 3 and startpage 0, a pull asks for page 1. A later
                // pull asks for page 2. After that reply startpage 2 >= allapge-1, so
                // getReturnJson turns paging off.
                if (startpage < allapge - 1) {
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
    /**
     * Only gates the loading dialog and the failure toast. Requests are sent whether or not the
     * page is visible.
     */
    private boolean ifvisable=false;
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            ifvisable=true;
            // Each time the page becomes visible, the list reloads from page 0. If onCreateView
            // also queued a load, both replies clear the list before adding, so the list ends up
            // holding a single page 0.
            sendMessage(GETBPDATA);
        } else if(!isVisibleToUser) {
            ifvisable=false;
        }
    }
    @Override
    public void getReturnJson(boolean success, String json) {
        // A reply that comes after the screen was left is dropped.
        if (!isAdded()) {
            return;
        }
        // The loading dialog is dismissed for every reply that reaches this point, good or failed.
        sendMessage(DISSMISSDIALOG);
        if(success){
            if (dropdown == true) {//下拉刷新
                // 原来私有数据清空
                HistoryGluSeriable.getInstance().cleargluData();
            }
            Gson gson =  new Gson();
            // Parses into a separate instance, then copies the count and appends the rows to the
            // singleton that the adapter reads.
            HistoryGluSeriable mHistoryGluSeriable = gson.fromJson(json, new TypeToken<HistoryGluSeriable>(){}.getType());
            HistoryGluSeriable.getInstance().total_record = mHistoryGluSeriable.total_record;
            HistoryGluSeriable.getInstance().bloodsugars.addAll(mHistoryGluSeriable.bloodsugars);

            // Integer.valueOf throws NumberFormatException if total_record is null or not numeric.
            allapge = Integer.valueOf(HistoryGluSeriable.getInstance().total_record);
            mdatadapter.notifyDataSetChanged();
        }else{
            // A next page that failed is asked for again on the next pull.
            if (!dropdown) {
                startpage--;
            }
            sendMessage(LOGIONFAILED);
        }
        // Runs on both success and failure. With allapge still 0 after a failed first page, paging
        // stops until the next refresh.
        if(startpage>=(allapge-1)){
            listview.setHasMore(false);
        }

        listview.setShowFooterWhenNoMore(false);
        listview.onBottomComplete();
    }

    @Override
    public void getdatafailed(String code) {
        sendMessage(DISSMISSDIALOG);
    }

    @Override
    public void checknetwork() {
        getReturnJson(false, "");
    }

    @Override
    public void getdataerrpr() {
        getReturnJson(false, "");
    }

    public static final int GETBPDATA=1001;
    public static final int SHOWDIALOG=1002;
    public static final int DISSMISSDIALOG=1003;
    public static final int LOGIONFAILED=1004;
    public static final int GETNEXTPAGEDATA=1005;
    /**
     * Created on the thread that builds the fragment, so every request and dialog step runs there,
     * one at a time, in the order it was sent.
     */
    Handler handler=new Handler(){
        public void handleMessage(Message msg){
            switch(msg.what){
                case GETBPDATA:
                    if(ifvisable) {
                        showLoadingDialog(getResources().getString(R.string.dataloading));
                    }
                    // Resets all paging state before page 0 is requested. Setting dropdown makes
                    // the reply clear the list first.
                    dropdown=true;
                    listview.setHasMore(true);
                    startpage=0;
                    pageSize=10;
                    allapge=0;
                    // This fragment is set as HttpClientUtil's listener. The request itself goes
                    // through PostJson.
                    HttpClientUtil.listen = FriendGluListActticity.this;
                    isDropDown = true;
                    startpage=0;
                    PostJson.checkGluFriendSet(startpage, pageSize);
                    break;
                case GETNEXTPAGEDATA:
                    if(ifvisable) {
                        showLoadingDialog(getResources().getString(R.string.dataloading));
                    }
                    dropdown=false;
                    HttpClientUtil.listen = FriendGluListActticity.this;
                    isDropDown = false;
                    PostJson.checkGluFriendSet(startpage, pageSize);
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
     * Queues the code instead of acting on it at once, so callers never touch the list or the
     * network directly.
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

    /**
     * Holds no data of its own. The count and the rows come straight from the HistoryGluSeriable
     * singleton at the time they are drawn.
     */
    class DataListAdapter extends BaseAdapter{//得到历史数据血糖列表

        public DataListAdapter(Context mcontext,ListView listviewlist){
        }
        @Override
        public int getCount() {
            return HistoryGluSeriable.getInstance().getmHistoryGluDatassize();
        }

        @Override
        public Object getItem(int position) {
            HistoryGluSeriable mHistoryGluSeriable = HistoryGluSeriable.getInstance();
            // Positions outside the loaded rows give null.
            if (position < 0 || position >= mHistoryGluSeriable.getmHistoryGluDatassize()) return null;
            return mHistoryGluSeriable.getHistoryGluData(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Rows are inflated only when the list has no view to recycle. A recycled row
                // reuses the ViewHolder stored in its tag.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.gludatalistitem, null);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.data = (TextView) convertView.findViewById(R.id.data);
                holder.tip = (TextView) convertView.findViewById(R.id.tip);
                holder.source=(TextView)convertView.findViewById(R.id.source);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            HistoryGluSeriable mHistoryGluSeriable = HistoryGluSeriable.getInstance();
            HistoryGluSeriable.HistoryGlu mHistoryGlu = mHistoryGluSeriable.getHistoryGluData(position);
            String glu=mHistoryGlu.getBlood_glucose();
            // The colour comes from Constant from the meal flag and the reading. Integer.valueOf
            // throws if ismeal is not numeric.
            int statiuone=Constant.getglustatiu(Integer.valueOf(mHistoryGlu.ismeal), glu);
            holder.data.setTextColor(statiuone);
            holder.data.setText(glu);
            holder.tip.setText(mHistoryGlu.getIsmeal()+":");
            holder.time.setText(getResources().getString(R.string.measuring_time)+mHistoryGlu.getSave_time());
            holder.source.setText(mHistoryGlu.getSource());
            return convertView;
        }
    }
    /**
     * Caches the four text views of one row so that recycled rows skip findViewById.
     */
    private class ViewHolder {
        private TextView time;
        private TextView data;
        private TextView tip,source;
    }
}
