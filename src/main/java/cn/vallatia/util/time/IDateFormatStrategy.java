/*
 * Lets TimeUtils.getFormatDate hand formatting to a pluggable implementation.
 */
package cn.vallatia.util.time;

/**
 * Turns a time in milliseconds into the text a screen shows.
 */
public interface IDateFormatStrategy {

    String formatDate(long millisecond);
}
