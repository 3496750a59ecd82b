package net.dorlevik.etrip.activity;

/** The home screen after login. */
public class HomepageActivity extends BaseActivity {
}
