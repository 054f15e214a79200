package com.prineVio.ichframework;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the framework's screens.
 */
public abstract class BaseFrameworkActivity extends AppCompatActivity {
}
