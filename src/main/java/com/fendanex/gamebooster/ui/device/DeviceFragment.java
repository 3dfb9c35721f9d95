package com.fendanex.gamebooster.ui.device;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.fendanex.gamebooster.Preferences.PreferencesManager;
import com.fendanex.gamebooster.R;
import com.fendanex.gamebooster.Service.FloatingViewServiceCrosshair;
import com.fendanex.gamebooster.Service.FloatingViewServiceFPS;

/**
 * Device page: switches for the FPS meter and the crosshair overlays.
 */
public class DeviceFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {
    public PreferencesManager pref;
    public SwitchCompat fpsMeter;
    public SwitchCompat crosshair;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_device, container, false);
        pref = new PreferencesManager(getContext());
        fpsMeter = root.findViewById(R.id.fps_meter);
        crosshair = root.findViewById(R.id.crosshair);
        // The saved states are shown before the listeners are set, so showing them starts nothing.
        fpsMeter.setChecked(pref.getFPSState());
        crosshair.setChecked(pref.getCrosshairState());
        fpsMeter.setOnCheckedChangeListener(this);
        crosshair.setOnCheckedChangeListener(this);
        return root;
    }

    /**
     * Starts or stops the switch's service and saves its state. Both services add overlay
     * windows, so without that permission the switch goes back off and the system's permission
     * screen opens instead.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // canDrawOverlays exists only from API 23 (M). Below that, the manifest permission is
        // granted at install, so the check is skipped.
        if (isChecked && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(requireContext())) {
            // The listener is already set, so this call runs this method again with false, which
            // stops the service and saves the off state.
            buttonView.setChecked(false);
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + requireContext().getPackageName())));
            return;
        }
        // Any switch other than fps_meter is taken to be the crosshair.
        boolean fps = buttonView.getId() == R.id.fps_meter;
        Intent service = new Intent(getContext(), fps ? FloatingViewServiceFPS.class : FloatingViewServiceCrosshair.class);
        if (isChecked) {
            requireContext().startService(service);
        } else {
            requireContext().stopService(service);
        }
        // A missing permission returned before this point, so an on state is saved only after its
        // service was started.
        if (fps) {
            pref.setFPSState(isChecked);
        } else {
            pref.setCrosshairState(isChecked);
        }
    }
}
