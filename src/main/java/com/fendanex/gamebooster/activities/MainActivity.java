package com.fendanex.gamebooster.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.fendanex.gamebooster.R;
import com.fendanex.gamebooster.ui.main.SectionsPagerAdapter;

/**
 * Main screen: the Home and Device pages with their titles in a tab strip.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager viewPager = findViewById(R.id.view_pager);
        // The pages are fragments of this activity's manager, Home first and Device second.
        viewPager.setAdapter(new SectionsPagerAdapter(this, getSupportFragmentManager()));
    }
}
