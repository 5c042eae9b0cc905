/*
 * Fetches the user's blood-pressure readings for the last three months and draws them as two line
 * charts: systolic and diastolic on one, pulse on the other. When the page becomes visible, a
 * GETDATA message goes to the handler, which shows a loading dialog, registers this fragment as
 * the HTTP listener and sends the request. The JSON reply arrives in getReturnJson, which keeps
 * the full result in one singleton. It then copies the readings newer than the chosen week, month
 * or quarter start into a second singleton, which updatedata reads. A later radio change refilters
 * the stored reply without a new request, but only once getdataed has been set by a successful
 * reply.
 */
package com.quarefen.booldpressure;

import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import com.db.chart.Tools;
import com.db.chart.model.LineSet;
import com.db.chart.view.AxisController;
import com.db.chart.view.ChartView;
import com.db.chart.view.LineChartView;
import com.db.chart.view.animation.style.DashAnimation;
import com.quarefen.dialog.ProgressLoadingDialog;
import com.quarefen.hbunicom.R;
import com.quarefen.serializable.HistoryBloodPresscharViewlocationuseseriable;
import com.quarefen.serializable.HistoryBooldPressureForCharViewSeriable;
import com.quarefen.serializable.HistoryBooldPressureForCharViewSeriable.HistoryBooldPressureForChar;
import com.quarefen.toast.HandyTextView;
import com.quarefen.util.HttpClientUtil;
import com.quarefen.util.HttpReturnListion;
import com.quarefen.util.PostJson;
import com.quarefen.util.TimeUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class CharViewTest extends Fragment implements HttpReturnListion {

    /**
     * Scratch lists that updatedata empties and refills on each redraw; the four lists stay
     * index-aligned, with one entry per reading.
     */
    ArrayList<String> lables = new ArrayList<String>();

    ArrayList<Float> values = new ArrayList<Float>();
    ArrayList<Float> valuestwo = new ArrayList<Float>();
    ArrayList<Float> valuesthree = new ArrayList<Float>();
    /**
     * Arrays copied from the lists so updateLineChart can index labels and values in step; being
     * static, they are shared by every instance of this fragment.
     */
    private static String[] lineLabels;
    private static float[] lineValues;
    private static float[] lineValuestwo;
    private static float[] lineValuesthree;
    /**
     * Y-axis bounds; with the step of 50 passed in updateLineChart, the horizontal grid falls at
     * 0, 50, 100, 150 and 200.
     */
    private static final int LINE_MAX = 200;
    private static final int LINE_MIN = 0;
    ViewGroup rootView;
    LineChartView mLineChart;
    LineChartView linechartxinlv;

    private Paint mLineGridPaint;

    ProgressLoadingDialog mLoadingDialog;
    FrameLayout content_frame;

    private RadioGroup group;
    private RadioButton add_yizhou;
    private RadioButton add_yiyue;
    private RadioButton add_yigejidu;
    /**
     * Used by getsettime: the day pattern for week-view labels, the month pattern for month and
     * quarter labels.
     */
    public static final SimpleDateFormat justmandd = new SimpleDateFormat(
            "MM.dd");
    public static final SimpleDateFormat justmanyy = new SimpleDateFormat(
            "MM");
    public static final SimpleDateFormat justhour = new SimpleDateFormat(
            "HH:mm:ss");

    /**
     * Radio id from the previous change, so the listener refilters only when the selection really
     * differs.
     */
    private int lastcheckid;
    /**
     * Message codes handled by handler; sendMessage posts them, so dialog and toast work runs on
     * the handler's thread.
     */
    public static final int GETDATA = 1001;
    public static final int SHOWDIALOG = 1002;
    public static final int DISSMISSDIALOG = 1003;
    public static final int LOGIONFAILED = 1004;

    /**
     * Request window from three months back to now, so the quarter view, the widest range, can be
     * served from one reply.
     */
    long starttime;
    long endtime;


    /**
     * False from the start of each request until a successful reply has been stored; while it is
     * false the radio listener neither filters nor redraws.
     */
    boolean getdataed=false;

    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {

                case GETDATA:
                    // Cleared first so that selection changes made while the request is in flight
                    // are ignored until the new reply is stored.
                    getdataed=false;
                    showLoadingDialog(getResources().getString(R.string.dataloading));
                    // The reply goes to whatever object is in this static field, so the assignment
                    // has to come before the request is sent.
                    HttpClientUtil.listen = CharViewTest.this;
                    starttime=TimeUtil.lastMonth(3);
                    endtime=System.currentTimeMillis();
                    PostJson.checkBooldFromTime(starttime,endtime);
                    break;
                case SHOWDIALOG:
                    showLoadingDialog(getResources().getString(R.string.dataloading));
                    break;
                case DISSMISSDIALOG:
                    dismissLoadingDialog();
                    break;
                case LOGIONFAILED:
                    showCustomToast(getResources().getString(R.string.dataloadfailed));
                    break;
            }

        }

    };

    /**
     * A null text keeps whatever text the dialog already shows.
     */
    protected void showLoadingDialog(String text) {
        if (text != null) {
            this.mLoadingDialog.setText(text);
        }
        this.mLoadingDialog.show();
    }

    /**
     * The isShowing check makes repeated dismiss messages, such as those from several failure
     * callbacks, harmless.
     */
    protected void dismissLoadingDialog() {
        if (this.mLoadingDialog.isShowing()) {
            this.mLoadingDialog.dismiss();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A fresh request is made each time the page becomes visible; becoming hidden triggers
        // nothing.
        if (isVisibleToUser) {
            sendMessage(GETDATA);
        }
    }

    private void clearall() {
        lables.clear();
        values.clear();
        valuestwo.clear();
        valuesthree.clear();
    }


    /**
     * Inflates the common_toast layout so the toast shows the text in a HandyTextView, centred on
     * screen.
     */
    protected void showCustomToast(String text) {
        View toastRoot = LayoutInflater.from(getActivity()).inflate(R.layout.common_toast, null);
        ((HandyTextView) toastRoot.findViewById(R.id.toast_text)).setText(text);
        Toast toast = new Toast(getActivity());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastRoot);
        toast.show();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.charviewnew,
                container, false);
        // The dialog must exist before any GETDATA or SHOWDIALOG message is handled, because
        // showLoadingDialog calls it without a null check.
        mLoadingDialog = new ProgressLoadingDialog(getActivity(), "请求提交中");
        mLineChart = (LineChartView) rootView.findViewById(R.id.linechart);
        linechartxinlv=(LineChartView) rootView.findViewById(R.id.linechartxinlv);
        group = (RadioGroup) rootView.findViewById(R.id.add_radioGourp);
        add_yizhou = (RadioButton) rootView.findViewById(R.id.add_yizhou);
        add_yiyue = (RadioButton) rootView.findViewById(R.id.add_yiyue);
        add_yigejidu = (RadioButton) rootView.findViewById(R.id.add_yigejidu);
        initLineChart();

        group.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(getdataed) {
                    // Needs a changed selection and a non-empty stored reply; the filtered store
                    // is then rebuilt from the full one.
                    if (lastcheckid != checkedId && HistoryBooldPressureForCharViewSeriable.getInstance().bloodpressures.size() > 0) {
                        HistoryBloodPresscharViewlocationuseseriable mHistoryBloodPresscharViewlocationuseseriable = HistoryBloodPresscharViewlocationuseseriable.getInstance();
                        mHistoryBloodPresscharViewlocationuseseriable.clearbloodpressuresData();
                        // If the id matches none of the three buttons, the cutoff stays 0 and
                        // every reading passes the filter.
                        long starttimejudge = 0;
                        if (checkedId == R.id.add_yizhou) {
                            starttimejudge=TimeUtil.lastWeek();
                        } else if (checkedId == R.id.add_yiyue) {
                            starttimejudge=TimeUtil.lastMonth(1);
                        } else if (checkedId == R.id.add_yigejidu) {
                            starttimejudge=TimeUtil.lastMonth(3);
                        }
                        for (int i = 0; i < HistoryBooldPressureForCharViewSeriable.getInstance().bloodpressures.size(); i++) {
                            HistoryBooldPressureForChar mHistoryBooldPressureForChar = HistoryBooldPressureForCharViewSeriable.getInstance().getHistoryBooldPressureData(i);
                            // save_time holds epoch milliseconds as text; the comparison is
                            // strict, so a reading saved exactly at the cutoff is left out.
                            if (Long.parseLong(mHistoryBooldPressureForChar.getSave_time()) > starttimejudge) {
                                mHistoryBloodPresscharViewlocationuseseriable.bloodpressures.add(mHistoryBooldPressureForChar);
                            }
                        }
                        // Redraws when at least one reading is in range; otherwise both charts are
                        // hidden instead of keeping the previous range's lines.
                        if (mHistoryBloodPresscharViewlocationuseseriable.getmHistoryBooldPressureDatassize() > 0) {
                            updateLineChart();
                        } else {
                            if (mLineChart != null) {
                                mLineChart.dismiss();
                            }
                            if (linechartxinlv != null) {
                                linechartxinlv.dismiss();
                            }
                        }
                    }
                }
                // Recorded even while getdataed is false, so the first change after data arrives
                // is compared with the true current selection.
                lastcheckid = checkedId;
            }
        });
        // Checking the week button fires the listener; on a first creation getdataed is still
        // false, so only lastcheckid is set, and getReturnJson later reads the checked button to
        // pick the week range.
        add_yizhou.setChecked(true);
        return rootView;
    }

    /**
     * Sorts the filtered readings by time and turns them into parallel label and value arrays;
     * repeated dates get empty labels so the x axis is not crowded.
     */
    private void updatedata() {
        clearall();
        HistoryBloodPresscharViewlocationuseseriable mHistoryBloodPresscharViewlocationuseseriable = HistoryBloodPresscharViewlocationuseseriable.getInstance();
        String middletime = "";
        // Sorts the singleton's list in place, so its later index reads also see readings in time
        // order.
        Collections.sort(mHistoryBloodPresscharViewlocationuseseriable.bloodpressures, new Sort());
        for (int i = 0; i < mHistoryBloodPresscharViewlocationuseseriable.getmHistoryBooldPressureDatassize(); i++) {
            HistoryBooldPressureForChar mHistoryBooldPressureForChar = mHistoryBloodPresscharViewlocationuseseriable.getHistoryBooldPressureData(i);
            String time = "";
            // The week view labels by day, while the month and quarter views label by month
            // number.
            if (group.getCheckedRadioButtonId() == R.id.add_yizhou) {
                try {
                    time = getsettime(mHistoryBooldPressureForChar.getSave_time(), false);
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
            } else {
                try {
                    time = getsettime(mHistoryBooldPressureForChar.getSave_time(), true);
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
            }
            if (group.getCheckedRadioButtonId() == R.id.add_yizhou) {
                // Example: three week readings saved on 03.01, 03.01 and 03.02 give the labels
                // "03.01", "", "03.02". With more than 12 readings in the week, every label is
                // blank. A time that failed to format yields an empty label either way.
                if(!middletime.equals(time)&&mHistoryBloodPresscharViewlocationuseseriable.getmHistoryBooldPressureDatassize()<=12){
                    lables.add(time);
                    middletime=time;
                }else{
                    lables.add("");
                }
            } else {
                // A month number appears only where it differs from the previous reading's; for
                // example, months 01, 01, 02 give "01", "", "02".
                if (!middletime.equals(time)) {
                    lables.add(time);
                    middletime = time;
                } else {
                    lables.add("");
                }
            }
            // Pulse goes to valuesthree, systolic to values and diastolic to valuestwo, each
            // parsed from its text form.
            valuesthree.add(Float.parseFloat(mHistoryBooldPressureForChar.getPluse()));
            values.add(Float.parseFloat(mHistoryBooldPressureForChar.getSystolic_pressurce()));
            valuestwo.add(Float.parseFloat(mHistoryBooldPressureForChar.getDiastolic_pressurce()));
        }


        lineLabels = lables.toArray(new String[lables.size()]);
        // All three arrays use values.size(), because the loop above adds to each list exactly
        // once per reading.
        lineValues = new float[values.size()];
        lineValuestwo = new float[values.size()];
        lineValuesthree=new float[values.size()];
        for (int i = 0; i < values.size(); i++) {
            lineValues[i] = values.get(i);
            lineValuestwo[i] = valuestwo.get(i);
            lineValuesthree[i]=valuesthree.get(i);
        }
    }

    private void initLineChart() {
        // Grid paint with 5px dashes and 5px gaps and a 0.75dp stroke, shared by both charts.
        mLineGridPaint = new Paint();
        mLineGridPaint.setColor(getResources().getColor(R.color.line_grid));
        mLineGridPaint.setPathEffect(
                new DashPathEffect(new float[]{5, 5}, 0));
        mLineGridPaint.setStyle(Paint.Style.STROKE);
        mLineGridPaint.setAntiAlias(true);
        mLineGridPaint
                .setStrokeWidth(Tools.fromDpToPx(.75f));
    }

    private void updateLineChart() {
        // Both charts are reset after the arrays are rebuilt, so repeated calls replace lines
        // instead of stacking new sets on old ones.
        updatedata();
        mLineChart.reset();
        linechartxinlv.reset();

        // The first chart gets a systolic set and then a diastolic set, each with dots. The second
        // chart gets only the pulse set, drawn smooth and dashed.
        LineSet dataSet = new LineSet();
        LineSet dataSetxinlv =new LineSet();
        for (int j = 0; j < lineLabels.length; j++) dataSet.addPoint(lineLabels[j], lineValues[j]);
        dataSet.setDotsColor(getResources().getColor(R.color.line_bg))
                .setDotsRadius(Tools.fromDpToPx(2))
                .setDotsStrokeThickness(Tools.fromDpToPx(2))
                .setDotsStrokeColor(getResources().getColor(R.color.line))
                .setColor(getResources().getColor(R.color.line))
                .setThickness(Tools.fromDpToPx(3));
        mLineChart.addData(dataSet);

        LineSet dataSet1 = new LineSet();
        for (int j = 0; j < lineLabels.length; j++) dataSet1.addPoint(lineLabels[j], lineValuestwo[j]);
        dataSet1.setDotsColor(getResources().getColor(R.color.line_bg))
                .setDotsRadius(Tools.fromDpToPx(2))
                .setDotsStrokeThickness(Tools.fromDpToPx(2))
                .setDotsStrokeColor(getResources().getColor(R.color.linetwo))
                .setColor(getResources().getColor(R.color.linetwo))
                .setThickness(Tools.fromDpToPx(3));
        mLineChart.addData(dataSet1);

        for (int j = 0; j < lineLabels.length; j++) dataSetxinlv.addPoint(lineLabels[j], lineValuesthree[j]);
        dataSetxinlv.setColor(getResources().getColor(R.color.linethree))
                .setThickness(Tools.fromDpToPx(3))
                .setSmooth(true)
                .setDashed(new float[] {Tools.fromDpToPx(10), Tools.fromDpToPx(10)});
        linechartxinlv.addData(dataSetxinlv);

        mLineChart.setBorderSpacing(Tools.fromDpToPx(4))
                .setGrid(ChartView.GridType.HORIZONTAL, mLineGridPaint)
                .setXAxis(false)
                .setXLabels(AxisController.LabelPosition.OUTSIDE)
                .setYAxis(false)
                .setYLabels(AxisController.LabelPosition.OUTSIDE)
                .setAxisBorderValues(LINE_MIN, LINE_MAX, 50)
                .show();
        linechartxinlv.setBorderSpacing(Tools.fromDpToPx(4))
                .setGrid(ChartView.GridType.HORIZONTAL, mLineGridPaint)
                .setXAxis(false)
                .setXLabels(AxisController.LabelPosition.OUTSIDE)
                .setYAxis(false)
                .setYLabels(AxisController.LabelPosition.OUTSIDE)
                .setAxisBorderValues(LINE_MIN, LINE_MAX, 50)
                .show();
        // Index 0 is the pulse set, the only set added to this chart.
        linechartxinlv.animateSet(0,new DashAnimation());
    }

    /**
     * Turns epoch-millisecond text into a month label ("MM") when foryue is true, otherwise a day
     * label ("MM.dd"). It reparses the text from TimeUtil.gettimetake with the pattern yyyy-MM-dd
     * HH:mm:ss. When that text is null or fails to parse, the empty string is returned.
     */
    public static String getsettime(String str, boolean foryue)
            throws ParseException {
        String time = TimeUtil.gettimetake(Long.parseLong(str));
        String strs = "";
        if (time != null && time != "") {
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");

            Date d;
            try {
                d = formatter.parse(time);
                if (foryue) {
                    strs = justmanyy.format(d);
                } else {
                    strs = justmandd.format(d);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        return strs;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void getReturnJson(boolean success, String json) {
        if (success) {
            // The full store is replaced as a whole: cleared, then filled from a freshly parsed
            // object, so records from an earlier reply never mix with the new ones.
            HistoryBooldPressureForCharViewSeriable.getInstance().clearbloodpressuresData();
            Gson gson = new Gson();
            HistoryBooldPressureForCharViewSeriable tempseriable = gson.fromJson(json,
                    new TypeToken<HistoryBooldPressureForCharViewSeriable>() {
                    }.getType());
            HistoryBooldPressureForCharViewSeriable.getInstance().total_record=tempseriable.total_record;
            HistoryBooldPressureForCharViewSeriable.getInstance().bloodpressures.addAll(tempseriable.bloodpressures);
            HistoryBloodPresscharViewlocationuseseriable mHistoryBloodPresscharViewlocationuseseriable = HistoryBloodPresscharViewlocationuseseriable.getInstance();
            mHistoryBloodPresscharViewlocationuseseriable.clearbloodpressuresData();
            // Same filter as the radio listener, using whichever button is checked when the reply
            // arrives.
            long starttimejudge=0;
            if (group.getCheckedRadioButtonId() == R.id.add_yizhou) {
                starttimejudge=TimeUtil.lastWeek();
            } else if (group.getCheckedRadioButtonId() == R.id.add_yiyue) {
                starttimejudge=TimeUtil.lastMonth(1);
            } else if (group.getCheckedRadioButtonId() == R.id.add_yigejidu) {
                starttimejudge=TimeUtil.lastMonth(3);
            }
            for (int i = 0; i < HistoryBooldPressureForCharViewSeriable.getInstance().bloodpressures.size(); i++) {
                HistoryBooldPressureForChar mHistoryBooldPressureForChar = HistoryBooldPressureForCharViewSeriable.getInstance().getHistoryBooldPressureData(i);
                if (Long.parseLong(mHistoryBooldPressureForChar.getSave_time()) > starttimejudge) {
                    mHistoryBloodPresscharViewlocationuseseriable.bloodpressures.add(mHistoryBooldPressureForChar);
                }
            }
            // Set before drawing, so later radio changes can refilter this stored reply.
            getdataed=true;
            // The dialog is closed through the handler, while the charts are redrawn directly in
            // this callback.
            sendMessage(DISSMISSDIALOG);
            // With no readings in range the charts are hidden, as the listener does.
            if(mHistoryBloodPresscharViewlocationuseseriable.getmHistoryBooldPressureDatassize()>0){
                updateLineChart();
            } else {
                mLineChart.dismiss();
                linechartxinlv.dismiss();
            }

        }
    }

    @Override
    public void getdatafailed(String code) {
        // The failure callbacks only close the loading dialog. Stored data and charts stay as they
        // were, and getdataed stays false, so radio changes are ignored until a request succeeds.
        sendMessage(DISSMISSDIALOG);
    }

    @Override
    public void checknetwork() {
        sendMessage(DISSMISSDIALOG);
    }

    @Override
    public void getdataerrpr() {
        sendMessage(DISSMISSDIALOG);
    }

    private void sendMessage(int what) {
        // obtainMessage reuses a pooled Message, which is already bound to this handler.
        Message message = this.handler.obtainMessage();
        message.what = what;
        this.handler.sendMessage(message);
    }

    /**
     * Orders readings by save_time, ascending. Returns -1 when sp1 is earlier, 1 when it is later
     * and 0 when the times are equal; for example, 1000 against 2000 gives -1.
     */
    class Sort implements Comparator<HistoryBooldPressureForChar> {
        /**
         * 升序排列
         */
        @Override
        public int compare(HistoryBooldPressureForChar sp1, HistoryBooldPressureForChar sp2) {
            int i = 0;
            if (sp1.getSave_time() != "" || sp2.getSave_time() != "") {
                long time1 = Long.parseLong(sp1.getSave_time());
                long time2 = Long.parseLong(sp2.getSave_time());
                if ((time2 - time1) > 0) {
                    i = -1;
                } else if ((time2 - time1) < 0) {
                    i = 1;
                }
            }
            return i;
        }
    }

}
