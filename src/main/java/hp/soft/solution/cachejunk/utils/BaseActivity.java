package hp.soft.solution.cachejunk.utils;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the result screens; each one sets its own content view.
 */
public class BaseActivity extends AppCompatActivity {
}
