/*
 * Carries one history entry: when it happened, which action it was, a text for its type, and a
 * value as text. Entries sort by date, earliest first.
 */
package com.brivovik.brivovik.domain.history;

import java.util.Date;

public class HistoryInfo implements Comparable<HistoryInfo> {
    private Date date;
    private HistoryAction historyAction;
    private String historyActionTypeText;
    private String value;

    public HistoryInfo (Date date, HistoryAction historyAction, String historyActionTypeText, String value) {
        this.date = date;
        this.historyAction = historyAction;
        this.historyActionTypeText = historyActionTypeText;
        this.value = value;
    }

    public Date getDate() {
        return date;
    }

    public HistoryAction getHistoryAction() {
        return historyAction;
    }

    public String getHistoryActionTypeText() {
        return historyActionTypeText;
    }

    public String getValue() {
        return value;
    }

    /**
     * Orders by date alone, so an entry at 09:00 sorts before one at 10:00 whatever its action;
     * both dates must be non-null.
     */
    @Override
    public int compareTo(HistoryInfo historyInfo) {
        return this.getDate().compareTo(historyInfo.getDate());
    }

    public enum HistoryAction {
        Measure,
        MeasureLeftCheek,
        MeasureRightCheek,
        MeasureForehead,
        Makeup,
        Drink
    }
}
