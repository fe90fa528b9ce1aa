/*
 * Shows where the serial number sits on two device models by loading two bundled drawables into
 * their image views.
 */
package com.nordator.android.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.nordator.android.R;
import com.squareup.picasso.Picasso;

public class WhereIsMySerialActivity extends NordatorActionbarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.where_is_my_serial);
        ImageView dv6Image = (ImageView) findViewById(R.id.find_serial_dv6);
        ImageView dv5Image = (ImageView) findViewById(R.id.find_serial_dv5);

        // centerInside scales each image to fit within 800 by 600 and keeps its aspect ratio, so a
        // 1600 by 900 image becomes 800 by 450.
        Picasso.with(this).load(R.drawable.cpap_dv6).centerInside().resize(800, 600).into(dv6Image);
        Picasso.with(this).load(R.drawable.cpap_dv5).centerInside().resize(800, 600).into(dv5Image);

    }
}
