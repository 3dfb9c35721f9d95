/*
 * Lets the user pick apps from the stored AllApps table and move them into SelectedApps. The
 * spinner picks the sort order and rebuilds the list adapter. Each checkbox tap adds or removes
 * the app's fields in five parallel lists. The add button saves one SelectedApps row per picked
 * app, deletes its AllApps row, and returns RESULT_OK.
 */
package com.fendanex.gamebooster.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fendanex.gamebooster.Adapters.AppsAdapter;
import com.fendanex.gamebooster.R;
import com.fendanex.gamebooster.model.AllApps;
import com.fendanex.gamebooster.model.SelectedApps;
import com.orm.SugarContext;
import com.orm.SugarRecord;
import com.rey.material.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;

public class AppListActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    public RecyclerView recyclerView;
    public AppsAdapter adapter;
    public String[] filter;
    public Spinner spinner;
    public Button btnAdd;
    /**
     * The five lists are parallel: index i in each one describes the same app, and every add or
     * remove touches all five together.
     */
    public List<String> idList = new ArrayList<>();
    public List<String> imgList = new ArrayList<>();
    public List<String> installDateList = new ArrayList<>();
    public List<String> nameList = new ArrayList<>();
    public List<String> pkgNameList = new ArrayList<>();
    public ArrayAdapter<String> arrayAdapter;

    public AppListActivity() {
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_list);
        // The SugarRecord queries in onItemSelected and onClick need this initialisation first.
        SugarContext.init(this);


        // These strings label the spinner. Positions 0 and 1 map to the two sort orders in
        // onItemSelected.
        filter = getResources().getStringArray(R.array.name_installed);


          if(getSupportActionBar() != null) {

              getSupportActionBar().setTitle(getString(R.string.add_apps));
              getSupportActionBar().setElevation(0);
              getSupportActionBar().setDisplayHomeAsUpEnabled(true);

          }



        spinner = findViewById(R.id.spinner);
        btnAdd = findViewById(R.id.add_app);

        // The spinner reports its initial selection after layout, and that report is what first
        // fills the recycler view.
        spinner.setOnItemSelectedListener(this);

        arrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_list, filter);
        arrayAdapter.setDropDownViewResource(R.layout.spinner_item);

        spinner.setAdapter(arrayAdapter);

        idList.clear();
        nameList.clear();
        pkgNameList.clear();
        imgList.clear();
        installDateList.clear();

        recyclerView = findViewById(R.id.install_apps_list);

        btnAdd.setOnClickListener(this);

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Position 0 sorts by name and 1 by install date; any other position reuses the previous
        // adapter. The new list shows every app unchecked, so the picks start again.
        idList.clear();
        nameList.clear();
        pkgNameList.clear();
        imgList.clear();
        installDateList.clear();
        if (position == 0) {

            recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_slide_left));
            // Sugar passes the second argument as the SQL order clause, so rows come back sorted
            // by name, A first.
            adapter = new AppsAdapter(this, SugarRecord.listAll(AllApps.class,"name ASC"));

        } else if (position == 1) {
            recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_slide_left));
            adapter = new AppsAdapter(this, SugarRecord.listAll(AllApps.class,"firstinstalldate ASC"));
        }


        recyclerView.setAdapter(adapter);


        // Unchecking removes the app's own index from each list, so two apps sharing a name or
        // date keep the lists in step.
        adapter.setOnItemClickListener((data, itemPosition, itemView, itemId) -> {
            CheckBox checkBox = (CheckBox) itemView;

            if (checkBox.isChecked()) {
                idList.add(String.valueOf(data.getId()));
                nameList.add(data.getName());
                pkgNameList.add(data.getPackagename());
                imgList.add(data.getImage());
                installDateList.add(data.getFirstinstalldate());
            } else {
                int index = idList.indexOf(String.valueOf(data.getId()));
                idList.remove(index);
                nameList.remove(index);
                pkgNameList.remove(index);
                imgList.remove(index);
                installDateList.remove(index);
            }

            Log.e("ID", String.valueOf(idList));
            Log.e("NAME", String.valueOf(nameList));

        });
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {

        try {

            if (v.getId() == R.id.add_app) {

                // For each picked app, this saves a SelectedApps row with a final argument of 0,
                // then deletes the app's AllApps row by id, so the app no longer appears in this
                // list. An exception stops the loop part way, leaves the earlier apps already
                // moved, and skips setResult and finish.
                for (int i = 0; i < idList.size(); i++) {
                    Log.e("APP DATA", nameList.get(i) + " , " + pkgNameList.get(i) + " , " + installDateList.get(i));
                    new SelectedApps(nameList.get(i), pkgNameList.get(i), installDateList.get(i), imgList.get(i), 0).save();
                    AllApps allApps = SugarRecord.findById(AllApps.class, Long.valueOf(idList.get(i)));
                    allApps.delete();
                }

                // The caller gets RESULT_OK with an empty intent and no extras.
                setResult(RESULT_OK, new Intent());
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()){

            // The action-bar up arrow, enabled in onCreate, acts the same as the back button.
            case android.R.id.home    :
                onBackPressed();
                break;
        }


        return super.onOptionsItemSelected(item);
    }
}
