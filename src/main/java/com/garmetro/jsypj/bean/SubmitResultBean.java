package com.garmetro.jsypj.bean;

/**
 * Reply of feedback.php; the app reads nothing from it.
 */
public class SubmitResultBean {
}
