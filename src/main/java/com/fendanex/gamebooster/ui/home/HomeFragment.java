/*
 * Shows the home tab: a memory-use gauge, a battery temperature readout, a grid of apps saved
 * through Sugar ORM, and an auto-boost switch that drives a repeating alarm. onCreateView sets up
 * Sugar. Then init wires the views to this fragment as their click, swipe-refresh and
 * checked-change listener, reads memory and temperature, and restores the saved auto-boost state.
 * The switch, the Enable dialog and the saved preference are kept in step through
 * onCheckedChanged, which calls setAlarm to either enable AlarmReceiver and schedule it, or
 * disable it and cancel. The grid is rebuilt from the database on swipe refresh and when the
 * app-list screen returns RESULT_OK.
 */
package com.fendanex.gamebooster.ui.home;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.fendanex.gamebooster.Adapters.PackageAdapter;
import com.fendanex.gamebooster.Preferences.PreferencesManager;
import com.fendanex.gamebooster.R;
import com.fendanex.gamebooster.activities.AppListActivity;
import com.fendanex.gamebooster.booster.RBProActi;
import com.fendanex.gamebooster.model.SelectedApps;
import com.fendanex.gamebooster.receivers.AlarmReceiver;
import com.orm.SugarContext;
import com.orm.SugarRecord;

import java.util.List;
import java.util.Random;

public class HomeFragment extends Fragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, CompoundButton.OnCheckedChangeListener {
    public TextView temperature;
    public HomeFragment mContext;
    /**
     * Auto-boost switch; its checked state mirrors the saved preference.
     */
    public SwitchCompat autoBoost;
    /**
     * Card offering to turn auto boost on; it is visible only while auto boost is off.
     */
    public CardView cardView;
    public Button activeNow;
    public ArcProgress progress;
    public PreferencesManager pref;

    public HomeFragment() {
    }

    /**
     * Returns a whole number from 48 to 57: Math.random() is below 1, so multiplying by 10 and
     * truncating gives 0 to 9, and 48 is added. onActivityResult shows it on the gauge for request
     * 1235.
     */
    public int getRandom() {
        return (int) (Math.random() * 10) + 48;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        // Sugar must be set up before initRecycler, because listAll reads the saved apps from its
        // database.
        SugarContext.init(requireActivity());
        init(root);
        initRecycler(root);

        return root;
    }

    private void init(View root) {
        mContext = this;
        pref = new PreferencesManager(getContext());
        View fab = root.findViewById(R.id.fab);
        fab.setOnClickListener(this);
        progress = root.findViewById(R.id.arc_progress);
        activeNow = root.findViewById(R.id.active_now);
        // The gauge gets the used-memory percent here and is set again below from a fresh reading.
        progress.setProgress(getUsedRAM());
        activeNow.setOnClickListener(this);
        temperature = root.findViewById(R.id.temperature);
        autoBoost = root.findViewById(R.id.active_auto_boost);
        autoBoost.setOnCheckedChangeListener(this);
        Button ultraBoost = root.findViewById(R.id.ultraboost);
        Button gfx = root.findViewById(R.id.gfx);
        View boost = root.findViewById(R.id.boost);
        boost.setOnClickListener(this);

        ultraBoost.setOnClickListener(this);
        gfx.setOnClickListener(this);

        root.findViewById(R.id.info_boost).setOnClickListener(this);
        root.findViewById(R.id.info_auto_boost).setOnClickListener(this);
        root.findViewById(R.id.info_boost_apps).setOnClickListener(this);
        // cardView must be found before the auto-boost branch at the end of init, because
        // onCheckedChanged, run by setChecked there, changes its visibility.
        cardView = root.findViewById(R.id.auto_boost_card);
        ((SwipeRefreshLayout) root.findViewById(R.id.swipe_refresh)).setOnRefreshListener(this);

        getSystemTemperature();
        ActivityManager am = (ActivityManager) requireContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);

        // Used percent minus a random 0 to 3, replacing the value set above. Example: 3 GB free of
        // 8 GB gives 0.375, which is 37 after truncation, so 63 is in use and the gauge shows 60
        // to 63.
        progress.setProgress((100 - (int) ((info.availMem / (float) info.totalMem) * 100f)) - new Random().nextInt(4));
        // When auto boost is saved as on, the switch is checked here. Since this fragment is the
        // switch's listener, onCheckedChanged also runs, hides the card and schedules the alarm.
        if (pref.getAutoBoostState()){
            pref.setAutoBoostState(true);
            autoBoost.setChecked(true);
        } else {
            // With auto boost off, the alarm is cancelled and AlarmReceiver is disabled, and the
            // card offering to turn auto boost on is shown.
            setAlarm(false);
            cardView.setVisibility(View.VISIBLE);
        }
    }

    private void initRecycler(View root) {
        RecyclerView rv = root.findViewById(R.id.recycler);
        // Four apps per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        rv.setLayoutManager(gridLayoutManager);

        // Every saved SelectedApps row is listed; with none saved the grid is empty. A new adapter
        // is built on each call, so refreshing and returning from the app list both show the
        // current rows.
        List<SelectedApps> selectedApps = SugarRecord.listAll(SelectedApps.class);

        rv.setAdapter(new PackageAdapter(getActivity(), selectedApps));
    }

    private void getSystemTemperature(){
        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction(Intent.ACTION_BATTERY_CHANGED);

        BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // the battery reports tenths of a degree Celsius
                int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                // Example: an extra of 315 shows as 31.5°C; if the extra is missing, the default 0
                // shows as 0.0°C.
                float celsius = temperature/10f;
                HomeFragment.this.temperature.setText(celsius + "\u00B0C");
            }
        };

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the last battery
        // status to onReceive without waiting for a change.
        requireActivity().registerReceiver(batteryInfoReceiver, ifilter);

        // The receiver is removed 10 ms after registering, so the text is updated only by
        // broadcasts delivered before then and is not kept live.
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> requireActivity().unregisterReceiver(batteryInfoReceiver),
                10
        );
    }

    private int getUsedRAM() {
        ActivityManager mgr = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo =
                new ActivityManager.MemoryInfo();
        mgr.getMemoryInfo(memInfo);

        // Percent of total memory in use, truncated: 3 GB free of 8 GB gives 37 free, so 63.
        return 100 - (int) ((memInfo.availMem / (float) memInfo.totalMem) * 100f);
    }

    @Override
    public void onRefresh() {

        // The reload runs synchronously, so the spinner is stopped right after it.
        initRecycler(requireView());
        ((SwipeRefreshLayout) requireView().findViewById(R.id.swipe_refresh)).setRefreshing(false);
    }

    /**
     * Request 101 comes from the app-list screen started by the fab. RESULT_OK reloads the grid so
     * newly chosen apps appear.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                initRecycler(requireView());
            }
        } else if (requestCode == 1235) {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) requireContext().getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);
            // For request 1235 the gauge is set to a number from getRandom, 48 to 57, whatever the
            // result code.
            progress.setProgress(getRandom());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gfx:
                // The gfx, ultraboost and boost buttons all open RBProActi with a plain intent.
                Intent intent = new Intent(getActivity(), RBProActi.class);
                startActivity(intent);
                break;
            case R.id.ultraboost:
                Intent in = new Intent(getActivity(), RBProActi.class);
                startActivity(in);
                break;
            case R.id.boost:
                Intent intent2 = new Intent(getActivity(), RBProActi.class);
                startActivity(intent2);
                break;
            case R.id.active_now:
                autoBoostCardDialog();
                break;
            case R.id.fab:
                // Request code 101 is what onActivityResult checks before reloading the grid.
                startActivityForResult(new Intent(getContext(), AppListActivity.class), 101);
                break;
            case R.id.info_auto_boost:
                autoBoostDialog();
                break;
            case R.id.info_boost:
                boostDialog();
                break;
            case R.id.info_boost_apps:
                boostAppsDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Saves the switch state, schedules or cancels the alarm to match, and shows the auto-boost
     * card only while auto boost is off.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.active_auto_boost) {
            // Runs for user toggles and for the setChecked calls in init and in the Enable dialog;
            // a setChecked call that does not change the state does not reach here.
            if (autoBoost.isChecked()) {
                pref.setAutoBoostState(true);
                cardView.setVisibility(View.GONE);
            } else {
                pref.setAutoBoostState(false);
                cardView.setVisibility(View.VISIBLE);
            }
            setAlarm(isChecked);
        }
    }

    /**
     * Only a positive button is set, so closing the dialog without choosing Enable leaves the
     * saved state and the switch as they are.
     * Enable checks the switch, and onCheckedChanged then schedules the alarm.
     */
    private void autoBoostCardDialog() {
        new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.permission_request)
                .setMessage(R.string.auto_boost_card_dialog_text)
                .setPositiveButton("Enable", (dialog, which) -> {
                    pref.setAutoBoostState(true);
                    autoBoost.setChecked(true);
                    cardView.setVisibility(View.GONE);
                }).show();
    }

    private void autoBoostDialog() {
        new AlertDialog.Builder(requireContext())
                .setTitle("What is Auto Boost?")
                .setMessage(R.string.auto_boost_dialog_text)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    private void boostAppsDialog() {
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.boost_games)
                .setMessage(R.string.boost_apps_dialog_text)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    private void boostDialog() {
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.boost_button)
                .setMessage(R.string.boost_dialog_text)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    public void setAlarm(boolean chk) {
        Intent intent = new Intent(getActivity(), AlarmReceiver.class);
        PackageManager pm = requireContext().getPackageManager();
        ComponentName name = new ComponentName(getContext(),
                AlarmReceiver.class);
        // Request code 1 with the same AlarmReceiver intent gives a matching PendingIntent on
        // every call, so cancel removes an alarm scheduled by an earlier call.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), 1, intent, 0);
        AlarmManager manager = (AlarmManager) requireActivity().getSystemService(Context.ALARM_SERVICE);
        // boost interval in minutes
        long minutes = Long.parseLong(new PreferencesManager(getActivity()).getBoostTime());
        if (chk) {
            // AlarmReceiver is enabled before the alarm is scheduled; DONT_KILL_APP keeps the
            // running app alive through the component change.
            pm.setComponentEnabledSetting(name, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            if (manager != null && pendingIntent != null) {
                manager.cancel(pendingIntent);
                // Example: a boost time of 30 gives 30 × 60 × 1000 = 1,800,000 ms. The first alarm
                // is due one interval from now on the elapsed-time clock, which counts during
                // sleep and wakes the device, and the system may shift each firing.
                long interval = minutes * 60 * 1000;
                manager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval,
                        interval, pendingIntent);
            }
        } else {
            // Turning auto boost off disables AlarmReceiver as well as cancelling the alarm.
            pm.setComponentEnabledSetting(name, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            if (manager != null) {
                if (pendingIntent != null) {
                    manager.cancel(pendingIntent);
                }
            }
        }
    }
}
