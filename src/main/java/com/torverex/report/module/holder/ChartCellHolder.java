/*
 * Drives a chart view from the bound cell's TextCell content, whose action picks load, refresh,
 * sub-chart refresh or event trigger; an unrecognised action runs no command. loadChartData pushes
 * HTML source, config, server and the V10 flag. It then either reloads or updates an active chart
 * in place, or builds an inactive one from scratch with loadChart. Zoom callbacks from the touch
 * helper can ask the nearest ChartContainer ancestor to refresh.
 */
package com.torverex.report.module.holder;

import android.view.ViewParent;

import com.facebook.react.bridge.ReadableMap;
import com.torverex.base.resource.StringUtils;
import com.torverex.chart.ChartCallback;
import com.torverex.chart.ChartMessageView;
import com.torverex.report.module.model.Cell;
import com.torverex.report.module.content.TextCell;
import com.torverex.report.module.utils.ChartContainer;

import org.json.JSONObject;

/**
 * The chart content's action selects a command: "load", "refresh", "refreshSubChart" or "trigger".
 */
public class ChartCellHolder extends CellHolder {

  private ChartMessageView chart;

  public ChartCellHolder(ChartMessageView chartView) {
    super(chartView);
    chart = chartView;
    // The anonymous callback only overrides onRefreshRequested, sending it up the view tree.
    ChartCallback chartCallback = new ChartCallback(itemView.getContext(), chartView) {
      @Override
      public void onRefreshRequested() {
        requestParentRefresh();
      }
    };
    chartView.touchHelper.setZoomListener(chartCallback);
  }

  @Override
  public void onBindCell(Cell cell) {
    TextCell cellText = (TextCell) cell.getContent();
    // Runs on every bind, whatever the action, so the chart always carries the current reactTag,
    // column and row.
    chart.setCellIndex(getReactTag(), cell.getColumn(), cell.getRow());
    String action = cellText.getAction();
    if("load".equals(action)) {
      loadChartData(cellText, false);
    } else if("refreshSubChart".equals(action)) {
      refreshSubChart(cellText);
    } else if("refresh".equals(action)) {
      loadChartData(cellText, true);
    } else if("trigger".equals(action)) {
      String event = cellText.getEvent();
      JSONObject data = cellText.getEventData();
      chart.triggerEvent(event, data, null);
    }
    // Runs for every action, including unrecognised ones.
    chart.initTouchState();
  }

  /**
   * A non-negative index updates only that sub chart. Otherwise the sub chart attribute holds the
   * options: an active chart updates in place, and an inactive one is configured and initialised
   * from scratch. With no attribute, this falls back to a normal load.
   */
  private void refreshSubChart(TextCell cellText) {
    String subChartAttr = cellText.getSubChartAttr();
    int subChartIndex = cellText.getSubChartIndex();
    if(subChartIndex >= 0) {
      chart.refreshPageData(subChartIndex, subChartAttr);
    } else {
      if(subChartAttr != null) {
        if(chart.isCellActive()) {
          chart.refreshOptions(subChartAttr);
        } else {
          chart.setOptions(subChartAttr);
          String serverUrl = cellText.getServerUrl();
          if(StringUtils.isNotEmpty(serverUrl)) {
            chart.setBaseServer(serverUrl);
          }
          boolean v10 = cellText.isV10();
          chart.setV10(v10);
          chart.loadChart();
        }
      } else {
        loadChartData(cellText, false);
      }
    }
  }

  /**
   * The sync flag matters only for an active chart: true calls updateConfig and false calls
   * loadConfig. HTML source is applied even when the config is null, but a null config stops
   * before any server, flag or load step.
   */
  private void loadChartData(TextCell cellText, boolean sync) {
    String options = cellText.getConfig();
    ReadableMap sourceProps = cellText.getHtmlSource();
    if(sourceProps != null) {
      chart.setHtmlSource(sourceProps);
    }
    if(options == null) {
      return;
    }
    chart.setConfig(options);
    String baseServer = cellText.getServerUrl();
    if(StringUtils.isNotEmpty(baseServer)) {
      chart.setBaseServer(baseServer);
    }
    boolean v10 = cellText.isV10();
    chart.setV10(v10);
    if(chart.isCellActive()) {
      if(sync) {
        chart.updateConfig(options);
      } else {
        chart.loadConfig(options);
      }
    } else {
      chart.loadChart();
    }
  }

  /**
   * Walks parents up to the first ChartContainer and asks it to refresh; with no such ancestor
   * nothing happens.
   */
  private void requestParentRefresh() {
    if(chart == null) {
      return;
    }
    ViewParent parent = chart.getParent();
    while(parent != null) {
      if(parent instanceof ChartContainer) {
        ((ChartContainer) parent).requestRefresh(true);
        break;
      }
      parent = parent.getParent();
    }
  }

}
