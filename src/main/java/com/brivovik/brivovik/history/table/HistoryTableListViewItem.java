/*
 * Lombok generates a getter and a setter for each of the four fields at compile time; every field
 * starts as null.
 */
package com.brivovik.brivovik.history.table;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * One row of the history table, as display-ready text apart from the date.
 */
@Getter
@Setter
public class HistoryTableListViewItem {
    private Date date;
    private String action;
    private String actionType;
    private String value;
}
