package app.ui.binding;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.Observable;

import com.google.android.material.textfield.TextInputLayout;
import com.ssd.android.vipre.R;

import ub.AntiTheftViewModelContract;

/**
 * Binds the anti-theft set-up dialog (layout anti_theft) to its view model: texts, illustration,
 * PIN field and the continue / skip buttons.
 */
public class AntiTheftBinding {
    private final View root;
    /** The PIN section; null in a layout without it. */
    public final CtasSection ctasSection;
    private final TextView title, subtitle, description;
    private final android.widget.Button button;
    private final ImageView illustration;
    private final CheckBox biometrics;
    private AntiTheftViewModelContract viewModel;

    /** The PIN input of the dialog. */
    public static class CtasSection {
        public final TextInputLayout tilAntiTheftPin;
        public final EditText etAntiTheftPin;

        CtasSection(View root) {
            tilAntiTheftPin = root.findViewById(R.id.til_anti_theft_pin);
            etAntiTheftPin = root.findViewById(R.id.et_anti_theft_pin);
        }
    }

    private AntiTheftBinding(View root) {
        this.root = root;
        ctasSection = root.findViewById(R.id.ctas_section) != null ? new CtasSection(root) : null;
        title = root.findViewById(R.id.at_title);
        subtitle = root.findViewById(R.id.at_subtitle);
        description = root.findViewById(R.id.at_description);
        button = root.findViewById(R.id.at_button);
        illustration = root.findViewById(R.id.at_illustration);
        biometrics = root.findViewById(R.id.at_biometrics);
    }

    public static AntiTheftBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return new AntiTheftBinding(inflater.inflate(R.layout.anti_theft, parent, attach));
    }

    public View getRoot() {
        return root;
    }

    public AntiTheftViewModelContract getViewModel() {
        return viewModel;
    }

    public void setViewModel(AntiTheftViewModelContract vm) {
        viewModel = vm;
        Observable.OnPropertyChangedCallback rebind = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                root.post(() -> bind());
            }
        };
        for (Observable o : new Observable[]{vm.getTitleText(), vm.getSubtitleText(), vm.getDescriptionText(),
                vm.getButtonText(), vm.getIllustrationRes(), vm.getPinFieldVisibility(),
                vm.getDeviceLockVisibility(), vm.getPinHintVisibility()}) {
            o.addOnPropertyChangedCallback(rebind);
        }
        button.setOnClickListener(v -> vm.onContinue());
        root.findViewById(R.id.at_skip).setOnClickListener(v -> vm.onSkip());
        biometrics.setOnCheckedChangeListener((b, checked) -> vm.getBiometricsEnabled().set(checked));
        if (ctasSection != null) {
            ctasSection.etAntiTheftPin.addTextChangedListener(new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int a, int b, int c) { }
                @Override public void onTextChanged(CharSequence s, int a, int b, int c) { }
                @Override public void afterTextChanged(Editable s) {
                    vm.getPasswordField().set(s.toString());
                }
            });
        }
        bind();
    }

    private void bind() {
        AntiTheftViewModelContract vm = viewModel;
        title.setText(vm.getTitleText().get());
        subtitle.setText(vm.getSubtitleText().get());
        subtitle.setVisibility(vm.getDeviceLockVisibility().get());
        description.setText(vm.getDescriptionText().get());
        button.setText(vm.getButtonText().get());
        illustration.setImageResource(vm.getIllustrationRes().get());
        biometrics.setChecked(vm.getBiometricsEnabled().get());
        biometrics.setVisibility(vm.getPinHintVisibility().get());
        if (ctasSection != null) {
            ctasSection.tilAntiTheftPin.setVisibility(vm.getPinFieldVisibility().get());
        }
    }
}
