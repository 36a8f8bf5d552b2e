/*
 * Shows the logged-in user's writing statistics: counters, a line chart of recent activity that
 * switches between three series, a column chart of article categories and a pie chart of sentence
 * categories. onCreate checks login, then init finds the views, bindClick wires the three trend
 * tabs and bindData fetches everything in one Charts.GetUserAllCharts call. The callback fills the
 * counters and stores the three trend series. It then hands a fresh copy of one series to
 * loadLineTrends, which draws the line at half the maximum and animates it to the real values
 * before bindLineView redraws it with point markers. The tab handlers and the line-chart methods
 * share isLoadTrendThread, trendsFlag and listDataTrends. The column and pie charts are drawn
 * once, and only when their data holds a value above zero.
 */
package wzz.Activities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.animation.ChartAnimationListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.PieChartView;

import wzz.Comm.ErrorProcess;
import wzz.Comm.ICallBack;
import wzz.Comm.PublicMethods;
import wzz.Comm.SharedPreferenceUtils;
import wzz.Model.Charts;
import wzz.Models.KeyValueModel;
import wzz.Utils.CustomProgress2;

/**
 * 我的统计
 */
public class User_Charts_Activity extends BaseActivity {

    /**
     * Context alias used for every view, resource and preference call in the activity, including
     * inside the anonymous listeners where this would mean the listener.
     */
    private Context T = User_Charts_Activity.this;
    /**
     * Data access object whose GetUserAllCharts call delivers all statistics in a single callback.
     */
    private Charts chartsDAL = new Charts();
    private String userId;

    private SimpleDraweeView userPic;
    private TextView txtArtCount, txtJzCount, txtFeelCount, txtAllWordCount, txtAllViewCount, txtComeTimeNumber;
    private LineChartView chartLine;
    private ColumnChartView chartColumnArt;
    private PieChartView chartPieJz;
    private TextView txtTabTrendsArt, txtTabTrendsJz, txtTabTrendsFeel;
    private TextView txtNoDataTrends, txtNoDataColumnArt, txtNoDataPieJz;

    private PopupWindow topMorePop;
    private View topMoreView;

    private CustomProgress2 proDialog;
    /**
     * Taken before any trend load and released either when the series is all zero or when the line
     * animation ends; every tab handler returns early while it is set.
     */
    private boolean isLoadTrendThread = false;//Line加载锁，防止在动画过程中进行加载数据

    /**
     * Points of the visible trend line; bindLineView appends to this list, so each caller clears
     * it first or the points would be doubled.
     */
    List<PointValue> listPointsTrends = new ArrayList<>();
    /**
     * Starts at 0, so the article tab counts as already selected and its click is ignored until
     * another tab has been chosen.
     */
    private int trendsFlag = 0;//0-文章，1-句子，2-心情
    private float trendsMaxValue = 0;//趋势Y轴最大值
    /**
     * While true, bindLineView hides the point circles, so the flat placeholder line animates
     * without markers; cleared when the animation finishes.
     */
    private boolean isReloadAnim = true;//LineData重新加载中..
    /**
     * listDataTrends is the working series that loadLineTrends reads and overwrites; the numbered
     * lists keep the article, sentence and mood series as received and are only ever copied.
     */
    List<KeyValueModel> listDataTrends, listDataTrends1, listDataTrends2, listDataTrends3;//趋势数据

    List<SubcolumnValue> listPointsColumnArts = new ArrayList<>();
    List<KeyValueModel> listDataColumnArts = new ArrayList<>();//文章分类数据
    private float columnArtMaxValue = 0;//文章分类Y轴最大值
    /**
     * Controls whether column value labels are drawn; bindData clears it just before binding, so
     * drawn columns always carry labels.
     */
    private boolean isReloadAnimColumnArt = true;//ColumnData重新加载中..

    List<SliceValue> listSliceJz = new ArrayList<SliceValue>();
    List<KeyValueModel> listDataSliceJz = new ArrayList<KeyValueModel>();//句子分类数据

    /**
     * Palette shared by columns and pie slices by index; from the sixth entry on, both fall back
     * to ChartUtils.nextColor().
     */
    private int[] colors;
    LineChartData chartData;
    ColumnChartData chartDataColumnArt;
    PieChartData chartDataPieJz;
    private int LineChartNums = 1;//折线图数量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //检查自动登录状态
        if (!PublicMethods.checkLoginStatusGoLoginAndTip(this)) {
            finish();
            return;
        }
        setContentView(R.layout.user_charts);
        //将状态栏也变为自定义背景
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//api19=4.4
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//透明状态栏
            ((LinearLayout) findViewById(R.id.main_top)).setPadding(0, PublicMethods.getStatusBarHeight(T), 0, 0);//增加顶部距离
        }
        PublicMethods.setAppSkin(T, (LinearLayout) findViewById(R.id.main_top));
        // Order matters: init must find the views and read userId before bindClick attaches
        // listeners to them and bindData starts the query.
        init();
        bindClick();
        bindData();
    }

    private void init() {
        //获取登录用户信息
        Map<String, String> userMap = SharedPreferenceUtils.getPreferenceMap(T, "loginUserInfo");
        // Map.get returns null when the stored map has no id, and that null is passed unchanged to
        // the query.
        userId = userMap.get("id");
        //实例化
        userPic = (SimpleDraweeView) findViewById(R.id.userPic);
        txtArtCount = (TextView) findViewById(R.id.txtArtCount);
        txtJzCount = (TextView) findViewById(R.id.txtJzCount);
        txtFeelCount = (TextView) findViewById(R.id.txtFeelCount);
        txtAllWordCount = (TextView) findViewById(R.id.txtAllWordCount);
        txtAllViewCount = (TextView) findViewById(R.id.txtAllViewCount);
        txtComeTimeNumber = (TextView) findViewById(R.id.txtComeTimeNumber);
        chartLine = (LineChartView) findViewById(R.id.chartLine);
        chartColumnArt = (ColumnChartView) findViewById(R.id.chartColumnArt);
        chartPieJz = (PieChartView) findViewById(R.id.chartPieJz);
        txtTabTrendsArt = (TextView) findViewById(R.id.txtTabTrendsArt);
        txtTabTrendsJz = (TextView) findViewById(R.id.txtTabTrendsJz);
        txtTabTrendsFeel = (TextView) findViewById(R.id.txtTabTrendsFeel);
        txtNoDataTrends = (TextView) findViewById(R.id.txtNoDataTrends);
        txtNoDataColumnArt = (TextView) findViewById(R.id.txtNoDataColumnArt);
        txtNoDataPieJz = (TextView) findViewById(R.id.txtNoDataPieJz);
        colors = new int[]{ChartUtils.COLOR_BLUE, ChartUtils.COLOR_ORANGE,  ChartUtils.COLOR_VIOLET, ChartUtils.COLOR_RED,ChartUtils.COLOR_GREEN};
    }

    private void bindClick() {
        //趋势-文章
        txtTabTrendsArt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores a click on the tab already shown, or one made while a load or animation
                // holds the lock; the lock is taken before any work, so repeated taps cannot start
                // a second animation.
                if (trendsFlag == 0 || isLoadTrendThread) return;
                isLoadTrendThread = true;
                txtTabTrendsArt.setTextColor(ContextCompat.getColor(T, R.color.color_orange));
                txtTabTrendsJz.setTextColor(ContextCompat.getColor(T, R.color.color_gray_888));
                txtTabTrendsFeel.setTextColor(ContextCompat.getColor(T, R.color.color_gray_888));
                //重置标志位
                trendsFlag = 0;
                // A new copy is built because loadLineTrends overwrites every value of the list it
                // gets with half the maximum; passing listDataTrends1 directly would destroy the
                // stored article series for later tab switches.
                List<KeyValueModel> listDataTrendsTemp = new ArrayList<>();
                for (KeyValueModel item : listDataTrends1) {
                    KeyValueModel newItem = new KeyValueModel();
                    newItem.key = item.key;
                    newItem.value = item.value;
                    listDataTrendsTemp.add(newItem);
                }
                listDataTrends = listDataTrendsTemp;
                //重新加载line
                loadLineTrends();

            }
        });
        //趋势-句子
        txtTabTrendsJz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the article tab, using the stored sentence series and flag 1.
                if (trendsFlag == 1 || isLoadTrendThread) return;
                isLoadTrendThread = true;
                txtTabTrendsArt.setTextColor(ContextCompat.getColor(T, R.color.color_gray_888));
                txtTabTrendsJz.setTextColor(ContextCompat.getColor(T, R.color.color_orange));
                txtTabTrendsFeel.setTextColor(ContextCompat.getColor(T, R.color.color_gray_888));
                //重置标志位
                trendsFlag = 1;
                List<KeyValueModel> listDataTrendsTemp = new ArrayList<>();
                for (KeyValueModel item : listDataTrends2) {
                    KeyValueModel newItem = new KeyValueModel();
                    newItem.key = item.key;
                    newItem.value = item.value;
                    listDataTrendsTemp.add(newItem);
                }
                listDataTrends = listDataTrendsTemp;
                //重新加载line
                loadLineTrends();
            }
        });
        //趋势-心情
        txtTabTrendsFeel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the article tab, using the stored mood series and flag 2.
                if (trendsFlag == 2 || isLoadTrendThread) return;
                isLoadTrendThread = true;
                txtTabTrendsArt.setTextColor(ContextCompat.getColor(T, R.color.color_gray_888));
                txtTabTrendsJz.setTextColor(ContextCompat.getColor(T, R.color.color_gray_888));
                txtTabTrendsFeel.setTextColor(ContextCompat.getColor(T, R.color.color_orange));
                //重置标志位
                trendsFlag = 2;
                List<KeyValueModel> listDataTrendsTemp = new ArrayList<>();
                for (KeyValueModel item : listDataTrends3) {
                    KeyValueModel newItem = new KeyValueModel();
                    newItem.key = item.key;
                    newItem.value = item.value;
                    listDataTrendsTemp.add(newItem);
                }
                listDataTrends = listDataTrendsTemp;
                //重新加载line
                loadLineTrends();
            }
        });
    }

    private void bindData() {
        // A non-cancelable progress dialog covers the whole query and is dismissed first thing in
        // the callback.
        proDialog = new CustomProgress2(T, false);
        proDialog.setCanceledOnTouchOutside(false);
        proDialog.show();
        Map<String, String> loginUserInfoMap = SharedPreferenceUtils.getPreferenceMap(T, "loginUserInfo");//获取登录用户信息
        // The avatar address is a fixed prefix joined with the picture name stored at login.
        userPic.setImageURI(Uri.parse("http://www.site.example/Img/header/" + loginUserInfoMap.get("picture")));
        //各区域加载中提示
        isLoadTrendThread = true;
        // Each chart stays hidden behind its placeholder text until the callback runs.
        txtNoDataTrends.setText("加载中...");
        txtNoDataTrends.setVisibility(View.VISIBLE);
        chartLine.setVisibility(View.GONE);
        txtNoDataColumnArt.setText("加载中...");
        txtNoDataColumnArt.setVisibility(View.VISIBLE);
        chartColumnArt.setVisibility(View.GONE);
        txtNoDataPieJz.setText("加载中...");
        txtNoDataPieJz.setVisibility(View.VISIBLE);
        chartPieJz.setVisibility(View.GONE);
        //查询数据
        chartsDAL.GetUserAllCharts(userId, new ICallBack() {
            @Override
            public void callBack(int code, Object result) {
                // This runs for every result code. Loading text is swapped back for the charts
                // before the error check, so a failed fetch returns with the charts shown. The
                // trend tabs stay locked after a failed fetch, as their series were never loaded.
                proDialog.dismiss();
                txtNoDataTrends.setVisibility(View.GONE);
                chartLine.setVisibility(View.VISIBLE);
                txtNoDataColumnArt.setVisibility(View.GONE);
                chartColumnArt.setVisibility(View.VISIBLE);
                txtNoDataPieJz.setVisibility(View.GONE);
                chartPieJz.setVisibility(View.VISIBLE);
                // ErrorProcess.Process decides whether the code counts as success; when it returns
                // false nothing below runs, so the counters keep their layout defaults.
                if (!ErrorProcess.Process(T, code)) return;
                isLoadTrendThread = false;
                Map<String, Object> resultMap = (Map<String, Object>) result;
                // These casts need Integer values for the three counts and the day number, and
                // Long values for the word and view totals; a missing key or another boxed type
                // throws here.
                int artCount = (int) resultMap.get("artCount");
                int jzCount = (int) resultMap.get("jzCount");
                int feelCount = (int) resultMap.get("feelCount");
                long wordCount = (long) resultMap.get("wordCount");
                long viewCount = (long) resultMap.get("viewCount");
                int comeTimeNumber = (int) resultMap.get("comeTimeNumber");
                //文章最近半年趋势的默认数据
                listDataTrends1 = (List<KeyValueModel>) resultMap.get("listTrendsArt");
                //句子最近半年趋势的默认数据
                listDataTrends2 = (List<KeyValueModel>) resultMap.get("listTrendsJz");
                //心情最近半年趋势的默认数据
                listDataTrends3 = (List<KeyValueModel>) resultMap.get("listTrendsFeel");
                //文章分类柱状图默认数据
                listDataColumnArts = (List<KeyValueModel>) resultMap.get("listArtTypeColumns");
                //句子分类饼图默认数据
                listDataSliceJz = (List<KeyValueModel>) resultMap.get("listJzTypePie");
                //数字显示
                txtArtCount.setText(artCount + "");
                txtJzCount.setText(jzCount + "");
                txtFeelCount.setText(feelCount + "");
                txtAllWordCount.setText(wordCount + "");
                txtAllViewCount.setText(viewCount + "");
                txtComeTimeNumber.setText("我来到文字站已经 " + comeTimeNumber + " 天了");
                //Line绑定数据
                List<KeyValueModel> listDataTrendsTemp = new ArrayList<>();
                for (KeyValueModel item : listDataTrends1) {
                    KeyValueModel newItem = new KeyValueModel();
                    newItem.key = item.key;
                    newItem.value = item.value;
                    listDataTrendsTemp.add(newItem);
                }
                listDataTrends = listDataTrendsTemp;
                loadLineTrends();
                //Column绑定数据
                isReloadAnimColumnArt = true;
                listPointsColumnArts.clear();
                columnArtMaxValue = 0;
                boolean isAllZeroColumnArt = true;
                for (KeyValueModel item : listDataColumnArts) {
                    columnArtMaxValue = item.value > columnArtMaxValue ? item.value : columnArtMaxValue;
                    if (item.value > 0) isAllZeroColumnArt = false;
                }
                if (isAllZeroColumnArt) {
                    txtNoDataColumnArt.setText("暂无统计数据");
                    txtNoDataColumnArt.setVisibility(View.VISIBLE);
                    chartColumnArt.setVisibility(View.GONE);
                } else {
                    // Cleared before binding so the columns are drawn with their value labels.
                    isReloadAnimColumnArt = false;
                    bindColumnArtView();
                }
                //Pie绑定数据
                boolean isAllZeroSliceJz = true;
                for (KeyValueModel item : listDataSliceJz) {
                    if (item.value > 0) isAllZeroSliceJz = false;
                }
                if (isAllZeroSliceJz) {
                    txtNoDataPieJz.setText("暂无统计数据");
                    txtNoDataPieJz.setVisibility(View.VISIBLE);
                    chartPieJz.setVisibility(View.GONE);
                } else {
                    bindPieJzView();
                }
            }
        });
    }

    /**
     * Redraws the trend line from listDataTrends with a grow-in animation; listDataTrends must be
     * a private copy, because its item values are overwritten here.
     */
    private void loadLineTrends() {
        isReloadAnim = true;
        listPointsTrends.clear();
        //y轴最大值
        trendsMaxValue = 0;
        boolean isAllZero = true;//初始化全部为0的判断
        for (KeyValueModel item : listDataTrends) {
            trendsMaxValue = item.value > trendsMaxValue ? item.value : trendsMaxValue;
            if (item.value > 0) isAllZero = false;
        }
        // With nothing to draw, the lock is released here, because no animation will run to
        // release it.
        if (isAllZero) {
            txtNoDataTrends.setText("暂无统计数据");
            txtNoDataTrends.setVisibility(View.VISIBLE);
            chartLine.setVisibility(View.GONE);
            isLoadTrendThread = false;//Line加载锁，防止在动画过程中进行加载数据
        } else {
            txtNoDataTrends.setVisibility(View.GONE);
            chartLine.setVisibility(View.VISIBLE);
            //数据进行加工，先以最大值的一半绘制，再动画过渡到真实值
            List<KeyValueModel> listDataTrendsTemp = new ArrayList<>();
            for (KeyValueModel item : listDataTrends) {
                KeyValueModel newItem = new KeyValueModel();
                newItem.key = item.key;
                newItem.value = item.value;
                listDataTrendsTemp.add(newItem);
                item.value = trendsMaxValue / 2;
            }
            bindLineView();
            listDataTrends = listDataTrendsTemp;
            //line动画
            int i = 0;
            for (Line line : chartData.getLines()) {
                if (i != 0) {
                    int j = 0;
                    for (PointValue value : line.getValues()) {
                        value.setTarget(value.getX(), listDataTrends.get(j).value);
                        j = j + 1;
                    }
                }
                i = i + 1;
            }
            // Moves each point from the placeholder height (6.5 in the example) to its real value
            // over 700 ms.
            chartLine.startDataAnimation(700);
            chartLine.setDataAnimationListener(new ChartAnimationListener() {
                @Override
                public void onAnimationStarted() {

                }

                @Override
                public void onAnimationFinished() {
                    isLoadTrendThread = false;//Line加载锁，防止在动画过程中进行加载数据
                    isReloadAnim = false;
                    listPointsTrends.clear();
                    bindLineView();
                }
            });
        }
    }

    /**
     * Builds a two-line chart from listDataTrends and trendsMaxValue: an invisible template line
     * whose last point marks the top of the Y scale, then the visible data line. It expects a
     * non-empty series with a positive maximum, which holds because loadLineTrends only calls it
     * then.
     */
    private void bindLineView() {
        //*****初始化y轴的view（防止Line的y和X的一样无法占线）
        List<PointValue> listPointsTemplate = new ArrayList<>();
        int i;
        // Template points are 0 except the last, which is set to the maximum, so the Y range
        // reaches it even while the visible line is flat during the animation.
        for (i = 0; i < listDataTrends.size(); i++) {
            //仅点最后一条为Y轴最大值，保证Y轴范围
            if (i == listDataTrends.size() - 1) {
                listPointsTemplate.add(new PointValue(i, trendsMaxValue));
            } else {
                listPointsTemplate.add(new PointValue(i, 0));
            }
        }
        //根据Y轴最大值生成Y轴刻度
        List<AxisValue> listAYTemplate = new ArrayList<>();
        // Tick step is the maximum divided by the number of points, rounded up to a whole number:
        // 13 over 6 points gives 2.17, so the step is 3; any positive maximum rounds up to at
        // least 1, so the loop below always advances.
        int addI = new BigDecimal(trendsMaxValue / listDataTrends.size()).setScale(0, BigDecimal.ROUND_UP).intValue();
        // Ticks run from 0 in whole steps while they do not exceed the maximum, giving 0, 3, 6, 9
        // and 12 in the example.
        for (i = 0; i <= trendsMaxValue; i = i + addI) {
            AxisValue avy = new AxisValue(i);
            avy.setValue(i);
            listAYTemplate.add(avy);
        }
        //若Y轴最大值 > 最后一个Y轴值，说明缺少一个单位,补全并重新赋值最后一条数据
        if (listAYTemplate.size() > 0 && listPointsTemplate.size() > 0 && listAYTemplate.get(listAYTemplate.size() - 1).getValue() < trendsMaxValue) {
            AxisValue avy = new AxisValue(listAYTemplate.size());
            avy.setValue(listAYTemplate.get(listAYTemplate.size() - 1).getValue() + addI);
            listAYTemplate.add(avy);
            //以上追加后，点的位置要跟着点最后一个
            listPointsTemplate.set(listPointsTemplate.size() - 1, new PointValue(listPointsTemplate.size() - 1, avy.getValue()));

        }
        //****数据点绘制****
        List<AxisValue> listAX = new ArrayList<>();
        for (i = 0; i < listDataTrends.size(); i++) {
            // Each point starts at its value and targets that same value, so a plain bind shows no
            // motion; loadLineTrends replaces the targets afterward. X labels come from the series
            // keys.
            PointValue pv = new PointValue(i, listDataTrends.get(i).value);
            pv.setTarget(i, listDataTrends.get(i).value);
            listPointsTrends.add(pv);
            AxisValue avx = new AxisValue(i);
            avx.setLabel(listDataTrends.get(i).key);
            listAX.add(avx);
        }
        //Line数组绘制
        List<Line> lines = new ArrayList<>();
        //不可见的模板线，用于撑开Y轴范围
        Line lineTemplate = new Line(listPointsTemplate);
        lineTemplate.setHasLines(false);
        lineTemplate.setHasPoints(false);
        lineTemplate.setHasLabels(false);
        lines.add(lineTemplate);
        //设置折线图
        Line line3 = new Line(listPointsTrends);
        line3.setHasLines(true);
        line3.setHasLabels(true);
        //是否三次曲线
        line3.setCubic(false);
        line3.setStrokeWidth(1);
        line3.setColor(ChartUtils.COLOR_BLUE);
        //点样式
        line3.setShape(ValueShape.CIRCLE);
        line3.setHasPoints(!isReloadAnim);
        line3.setPointColor(ChartUtils.COLOR_BLUE);
        line3.setPointRadius(3);
        line3.setHasLabelsOnlyForSelected(false);
        line3.setFilled(false);
        lines.add(line3);
        //*****图形初始化
        chartData = new LineChartData(lines);
        //*****chart样式
        //x坐标
        Axis axisX = new Axis();
        axisX.setValues(listAX);
        axisX.setTextSize(12);
        axisX.setTextColor(Color.parseColor("#999999"));
        // 设置字体
        axisX.setTypeface(Typeface.SERIF);
        //Y坐标
        Axis axisY = new Axis();
        axisY.setValues(listAYTemplate);
        axisY.setHasLines(true);
        axisY.setTextSize(12);
        axisY.setTextColor(Color.parseColor("#999999"));
        chartData.setAxisYLeft(axisY);
        chartData.setAxisXBottom(axisX);
        chartData.setValueLabelBackgroundEnabled(false);
        chartData.setValueLabelsTextColor(Color.parseColor("#858585"));
        chartData.setValueLabelTextSize(12);
        chartData.setValueLabelTypeface(Typeface.MONOSPACE);
        chartLine.setLineChartData(chartData);
        //设置当前视图为固定视图，禁止缩放
        chartLine.setZoomEnabled(false);
    }

    /**
     * Builds one single-value column per article category, coloured from the palette by index,
     * with Y ticks derived from columnArtMaxValue in the same way as the line chart. It needs a
     * non-empty listDataColumnArts and the positive maximum that bindData computes.
     */
    private void bindColumnArtView() {
        List<Column> columns = new ArrayList<Column>();
        int i;
        for (i = 0; i < listDataColumnArts.size(); ++i) {
            // A fresh subcolumn list is created for each category, so every column owns its own
            // values.
            listPointsColumnArts = new ArrayList<SubcolumnValue>();
            SubcolumnValue pv = new SubcolumnValue(listDataColumnArts.get(i).value, colors.length > i ? colors[i] : ChartUtils.nextColor());
            pv.setTarget(listDataColumnArts.get(i).value);
            listPointsColumnArts.add(pv);
            Column column = new Column(listPointsColumnArts);
            column.setHasLabels(!isReloadAnimColumnArt);
            column.setHasLabelsOnlyForSelected(false);
            columns.add(column);

        }

        chartDataColumnArt = new ColumnChartData(columns);
        //*****初始化y轴的view（防止column的y和X的一样无法占线）
        List<AxisValue> listAYTemplate = new ArrayList<>();
        // A maximum of 40 over 5 categories gives a step of exactly 8, with ticks from 0 to 40 and
        // no extra tick; a maximum of 41 gives 8.2, so the step is 9, the ticks run 0 to 36, and
        // 45 is appended below.
        int addI = new BigDecimal(columnArtMaxValue / listDataColumnArts.size()).setScale(0, BigDecimal.ROUND_UP).intValue();
        for (i = 0; i <= columnArtMaxValue; i = i + addI) {
            AxisValue avy = new AxisValue(i);
            avy.setValue(i);
            listAYTemplate.add(avy);
        }
        //若Y轴最大值 > 最后一个Y轴值，说明缺少一个单位,补全并重新赋值最后一条数据
        if (listAYTemplate.size() > 0 && columns.size() > 0 && listAYTemplate.get(listAYTemplate.size() - 1).getValue() < columnArtMaxValue) {
            AxisValue avy = new AxisValue(listAYTemplate.size());
            avy.setValue(listAYTemplate.get(listAYTemplate.size() - 1).getValue() + addI);
            listAYTemplate.add(avy);
            //已生成数据重新赋值（替换最后一条的值)
            if (columns.get(columns.size() - 1).getValues().size() > 1) {
                listPointsColumnArts = new ArrayList<SubcolumnValue>();
                listPointsColumnArts.add(columns.get(columns.size() - 1).getValues().get(0).setValue(avy.getValue() + 1));
                listPointsColumnArts.add(columns.get(columns.size() - 1).getValues().get(1));
                Column resetColumn = new Column(listPointsColumnArts);
                resetColumn.setHasLabels(!isReloadAnimColumnArt);
                resetColumn.setHasLabelsOnlyForSelected(false);
                columns.set(columns.size() - 1, resetColumn);
            }

        }

        // X labels are the category keys, placed at the same indexes as the columns.
        List<AxisValue> listAX = new ArrayList<>();
        for (i = 0; i < listDataColumnArts.size(); ++i) {
            AxisValue avx = new AxisValue(i);
            avx.setLabel(listDataColumnArts.get(i).key);
            listAX.add(avx);
        }

        //X坐标
        Axis axisX = new Axis();
        axisX.setValues(listAX);
        axisX.setTextSize(12);
        axisX.setTextColor(Color.parseColor("#999999"));
        // 设置字体

        axisX.setTypeface(Typeface.SERIF);
        //Y坐标
        Axis axisY = new Axis();
        axisY.setValues(listAYTemplate);
        axisY.setHasLines(true);
        axisY.setTextSize(12);
        axisY.setTextColor(Color.parseColor("#999999"));
        chartDataColumnArt.setAxisYLeft(axisY);
        chartDataColumnArt.setAxisXBottom(axisX);
        chartDataColumnArt.setValueLabelBackgroundEnabled(false);
        chartDataColumnArt.setValueLabelsTextColor(Color.parseColor("#858585"));
        chartDataColumnArt.setValueLabelTextSize(12);
        chartDataColumnArt.setValueLabelTypeface(Typeface.MONOSPACE);
        chartColumnArt.setColumnChartData(chartDataColumnArt);
        //设置当前视图为固定视图，禁止缩放
        chartColumnArt.setZoomEnabled(false);
    }


    /**
     * Adds one slice per sentence category to listSliceJz, coloured from the palette by index and
     * labelled with the key and its whole-number count; for example, a value of 7.0 gives the
     * label key(7).
     */
    private void bindPieJzView() {
        //*****数据点绘制****
        for (int i = 0; i < listDataSliceJz.size(); i++) {
            SliceValue sliceValue = new SliceValue();
            sliceValue.setLabel(listDataSliceJz.get(i).key + "(" + (int) listDataSliceJz.get(i).value + ")");
            sliceValue.setValue(listDataSliceJz.get(i).value);
            sliceValue.setColor(colors.length > i ? colors[i] : ChartUtils.nextColor());
            listSliceJz.add(sliceValue);
        }
        chartDataPieJz = new PieChartData(listSliceJz);
        chartDataPieJz.setHasLabels(true);
        chartDataPieJz.setHasLabelsOnlyForSelected(false);
        chartDataPieJz.setHasLabelsOutside(true);
        // 设置圈圈中间，无图形
        chartDataPieJz.setHasCenterCircle(false);
        chartDataPieJz.setValueLabelTextSize(11);
        chartDataPieJz.setValueLabelBackgroundEnabled(false);
        chartDataPieJz.setValueLabelsTextColor(Color.parseColor("#999999"));
        chartDataPieJz.setSlicesSpacing(1);
        // The pie fills 70% of the view, which leaves room for the labels drawn outside the
        // slices.
        chartPieJz.setCircleFillRatio((float) 0.7);
        chartPieJz.setPieChartData(chartDataPieJz);
    }

    private void resetViewport() {

    }

    /**
     * 弹出右上角选项框
     *
     * @param view
     */
    public void showMore(View view) {
        // 一个自定义的布局，作为显示的内容
        topMoreView = LayoutInflater.from(T).inflate(R.layout.popview_topmore_charts, null);
        // 创建并显示popWindow
        topMorePop = new PopupWindow(topMoreView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        topMorePop.setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_back_transparent));
        topMorePop.setAnimationStyle(R.style.pop_topmore_anim_style);
        topMorePop.showAsDropDown(view);
        //点击事件绑定
        //分享
        topMoreView.findViewById(R.id.txtItemShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topMorePop.dismiss();
                String title = "文字站 - 阅读写作平台";
                String titleUrl = getString(R.string.website_url);
                // The word total is read from its TextView rather than from the loaded data, so
                // the shared text matches what the screen shows.
                String text = "我正在使用文字站APP，共码字" + txtAllWordCount.getText().toString() + "，阅读写作尽在文字站！";
                String textUrl = titleUrl;
                String commentText = "";
                PublicMethods.showShare(T, title, titleUrl, text, textUrl, commentText);
            }
        });
        //说明
        topMoreView.findViewById(R.id.txtItemDes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topMorePop.dismiss();
                popRemark();
            }
        });
    }

    /**
     * Shows a dialog explaining how the word and view totals are formed, that the activity chart
     * covers roughly the last half year, and that categories cover only the top five; it reuses
     * the mood-detail popup layout with a replaced title and a smaller text size.
     */
    public void popRemark() {
        String contentStr = "总字数=文章总字数+句子总字数\n"
                + "总访问=文章总浏览量+句子总浏览量\n发表动态只统计近半年的相关数据\n文章分类只统计排行前五的相关数据";
        final Dialog dialog = new Dialog(this, R.style.customdialog_style);
        View detailPopView = LayoutInflater.from(T).inflate(R.layout.popview_feeldetail, null);
        ((TextView) detailPopView.findViewById(R.id.xqContent)).setText(contentStr);
        ((TextView) detailPopView.findViewById(R.id.xqContent)).setTextSize(14);
        ((TextView) detailPopView.findViewById(R.id.txtPopTitle)).setText("统计说明");
        dialog.addContentView(detailPopView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
    }

    /**
     * 返回
     *
     * @param view
     */
    public void back(View view) {
        finish();
    }
}
