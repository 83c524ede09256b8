/*
 * Relays checked-state changes of a compound button to one of five static handlers on
 * PasswordGeneratorActivity, picked by the option index given at construction. Each handler gets
 * the same label, seek bar and activity held here, plus the toggled button and its new state, so a
 * single listener class can serve every option switch.
 */
package net.garlanor.authenticator;

import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

public final class PasswordOptionListener implements CompoundButton.OnCheckedChangeListener {
    public final PasswordGeneratorActivity activity;
    /**
     * Selects the handler: 0 through 3 map to fixed handlers, and any other value, including
     * negatives, falls through to onCustomCharsToggled.
     */
    public final int option;
    public final SeekBar seekBar;
    public final TextView textView;

    public PasswordOptionListener(TextView charCountLabel, SeekBar charCountSeekBar, PasswordGeneratorActivity passwordGeneratorActivity, int optionIdx) {
        this.option = optionIdx;
        this.textView = charCountLabel;
        this.seekBar = charCountSeekBar;
        this.activity = passwordGeneratorActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton btn, boolean isChecked) {
        // Each case returns right after its call, so exactly one handler runs per change.
        switch (this.option) {
            case 0:
                PasswordGeneratorActivity.onAzMajToggled(this.textView, this.seekBar, this.activity, btn, isChecked);
                return;
            case 1:
                PasswordGeneratorActivity.onAzToggled(this.textView, this.seekBar, this.activity, btn, isChecked);
                return;
            case 2:
                PasswordGeneratorActivity.onSymbolsToggled(this.textView, this.seekBar, this.activity, btn, isChecked);
                return;
            case 3:
                PasswordGeneratorActivity.onNumbersToggled(this.textView, this.seekBar, this.activity, btn, isChecked);
                return;
            // Reached for every option outside 0 to 3, for example 4 or -1.
            default:
                PasswordGeneratorActivity.onCustomCharsToggled(this.textView, this.seekBar, this.activity, btn, isChecked);
                return;
        }
    }
}
