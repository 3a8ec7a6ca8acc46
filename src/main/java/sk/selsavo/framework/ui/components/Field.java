/*
 * Renders one labelled input row bound to a Property and keeps the two in sync. getView fills the
 * text from the property, then a text watcher writes each edit back through storeValueToProperty
 * and asks the form to recalculate. The property's class and the type constant choose the
 * keyboard, date and time pickers, an image for pictures, and an action button that dials,
 * browses, mails or opens a color picker. The form's editable flag decides the disabled styling
 * and which buttons appear, and loadValueFromProperty pushes property changes back into the
 * widget.
 */
package sk.selsavo.framework.ui.components;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import sk.selsavo.framework.ActivityFramework;
import sk.selsavo.framework.ApplicationFramework;
import sk.selsavo.framework.R;
import sk.selsavo.framework.basics.Property;
import sk.selsavo.framework.basics.properties.PropertyDouble;
import sk.selsavo.framework.basics.properties.PropertyInt;
import sk.selsavo.framework.basics.properties.PropertyLong;
import sk.selsavo.framework.basics.properties.PropertyText;
import sk.selsavo.framework.helpers.Logger;
import sk.selsavo.framework.ui.Component;
import sk.selsavo.framework.ui.dialogs.DialogColorPicker;

public class Field extends Component {

    /**
     * A field has one type; getView reads it once while building the row, so set it beforehand.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_EMAIL = 1;
    public static final int TYPE_PHONE_NUMBER = 2;
    public static final int TYPE_PASSWORD = 3;
    public static final int TYPE_WEB = 4;
    public static final int TYPE_DATE = 5;
    public static final int TYPE_TIME = 6;
    public static final int TYPE_PICTURE = 7;
    public static final int TYPE_COLOR = 8;

    private String description;
    private String hint;
    private Property property;
    private Form form;
    /**
     * A computed field is read-only and gets no text watcher, so its property changes only through
     * other code.
     */
    private boolean computed = false;
    /**
     * When true, default text fields skip automatic sentence capitalisation.
     */
    private boolean lowerCase = false;
    private int type = TYPE_DEFAULT;

    public boolean isComputed() {
        return computed;
    }

    public void setComputed(boolean computed) {
        this.computed = computed;
    }

    public void setLowerCase(boolean lowerCase) {
        this.lowerCase = lowerCase;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Property getProperty() {
        return property;
    }

    public Form getForm() {
        return form;
    }

    public Field(Form form, Property property, String description, String hint) {
        this.form = form;
        this.property = property;
        this.description = description;
        this.hint = hint;
    }

    @Override
    public android.view.View getView(ViewGroup addToRoot) {

        android.view.View view = super.getView(addToRoot);

        // A null description hides the label entirely.
        if (description != null) {
            ((TextView) view.findViewById(R.id.label)).setText(description);
        } else {
            view.findViewById(R.id.label).setVisibility(android.view.View.GONE);
        }

        EditText value = view.findViewById(R.id.value);

        ImageView image = view.findViewById(R.id.image);

        value.setHint(hint);

        // Disabled and unfocusable so it can never be edited; newlines become <br/> so
        // Html.fromHtml keeps the line breaks.
        if (computed) {
            value.setEnabled(false);
            value.setFocusable(false);
            value.setFocusableInTouchMode(false);
            value.setBackgroundResource(ApplicationFramework.getCurrentTheme() == ApplicationFramework.THEME_LIGHT ? R.drawable.field_blue_disabled : R.drawable.field_dark_disabled);
            if (property.getValueAsText() != null) {
                value.setText(Html.fromHtml(property.getValueAsText().replace("\n", "<br/>")));
            }
        } else {
            // Pictures leave the text empty; their value is shown as an image further down.
            if (type != TYPE_PICTURE) {
                // Read-only forms render the value as HTML, while editable ones get the raw text
                // so the user edits exactly what is stored.
                if (!getForm().isEditable()) {
                    if (property.getValueAsText() != null) {
                        value.setText(Html.fromHtml(property.getValueAsText().replace("\n", "<br/>")));
                    }
                } else {
                    if (property.getValueAsText() != null) {
                        value.setText(property.getValueAsText());
                    }
                }
            }
            // Added after the initial text is set, so filling the field neither writes back nor
            // recalculates; any later setText, including from the pickers and focus handlers, does
            // both.
            value.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                    // Every keystroke stores the whole text and recalculates the form.
                    storeValueToProperty();
                    form.recalculation();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }
            });
        }

        // Exact class checks, so subclasses of these property types fall through to the text
        // branches.
        if (property.getClass() == PropertyInt.class || property.getClass() == PropertyLong.class) {
            value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            value.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(android.view.View view, boolean hasFocus) {
                    // Clears a lone 0 on focus so typing does not append to it; on leaving, empty
                    // text becomes 0 again, and both changes pass through the watcher.
                    if (hasFocus == true) {
                        EditText editText = (EditText) view;
                        String text = editText.getText().toString();
                        if ((text).equals("0")) {
                            editText.setText("");
                        }
                    }
                    if (hasFocus == false) {
                        EditText editText = (EditText) view;
                        String text = editText.getText().toString();
                        if ((text).equals("")) {
                            editText.setText("0");
                        }
                    }
                }

            });
        } else if (property.getClass() == PropertyDouble.class) {
            value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            value.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(android.view.View view, boolean hasFocus) {
                    // Same as the integer case, using 0.0.
                    if (hasFocus == true) {
                        EditText editText = (EditText) view;
                        String text = editText.getText().toString();
                        if ((text).equals("0.0")) {
                            editText.setText("");
                        }
                    }
                    if (hasFocus == false) {
                        EditText editText = (EditText) view;
                        String text = editText.getText().toString();
                        if ((text).equals("")) {
                            editText.setText("0.0");
                        }
                    }
                }

            });
        } else {
            // Non-numeric properties: the type picks the input behaviour.
            if (type == TYPE_DEFAULT) {

                if (lowerCase) {
                    value.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                } else {
                    value.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                }

            } else if (type == TYPE_DATE) {
                value.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
                // Unfocusable, so a tap opens the date picker instead of the keyboard.
                value.setFocusable(false);
                value.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(android.view.View view) {
                        String datum = ((EditText) view).getText().toString();

                        Calendar c = Calendar.getInstance(Locale.getDefault());
                        int day = c.get(Calendar.DAY_OF_MONTH);
                        int month = c.get(Calendar.MONTH);
                        int year = c.get(Calendar.YEAR);

                        // The picker starts on today unless the text parses as day.month.year; a
                        // parse failure is printed and today is kept.
                        if (datum.equals("") == false) {
                            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
                            Date date;
                            try {
                                date = sdf.parse(datum);
                                Calendar calendar = Calendar.getInstance(Locale.getDefault());
                                calendar.setTime(date);
                                day = calendar.get(Calendar.DAY_OF_MONTH);
                                month = calendar.get(Calendar.MONTH);
                                year = calendar.get(Calendar.YEAR);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        DatePickerDialog datePickerDialog = new DatePickerDialog(ActivityFramework.getActivity(), new DatePickerDialog.OnDateSetListener() {

                            // Writes day.month.year without zero padding; monthOfYear is
                            // zero-based, so day 5 with index 2 gives text starting 5.3., which
                            // dd.MM.yyyy parsing reads back because numeric fields accept single
                            // digits.
                            @Override
                            public void onDateSet(DatePicker picker, int pickedYear, int monthOfYear, int dayOfMonth) {

                                ((EditText) view).setText(dayOfMonth + "." + (monthOfYear + 1) + "." + pickedYear);

                            }
                        }, year, month, day);
                        datePickerDialog.show();
                    }
                });
            } else if (type == TYPE_TIME) {
                value.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_TIME);
                // Same pattern as the date field, with a 24-hour HH:mm time.
                value.setFocusable(false);
                value.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(android.view.View view) {
                        String cas = ((EditText) view).getText().toString();

                        Calendar c = Calendar.getInstance(Locale.getDefault());
                        int hour = c.get(Calendar.HOUR_OF_DAY);
                        int minute = c.get(Calendar.MINUTE);

                        if (cas.equals("") == false) {
                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
                            Date date;
                            try {
                                date = sdf.parse(cas);
                                Calendar calendar = Calendar.getInstance(Locale.getDefault());
                                calendar.setTime(date);
                                hour = calendar.get(Calendar.HOUR_OF_DAY);
                                minute = calendar.get(Calendar.MINUTE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        TimePickerDialog timePickerDialog = new TimePickerDialog(ActivityFramework.getActivity(), new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker picker, int hourOfDay, int pickedMinute) {
                                // Formatting through a Calendar pads both parts to two digits,
                                // e.g. hour 9 and minute 5 become 09:05.
                                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
                                Calendar calendar = Calendar.getInstance(Locale.getDefault());
                                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                calendar.set(Calendar.MINUTE, pickedMinute);
                                ((EditText) view).setText(sdf.format(calendar.getTime()));
                            }
                        }, hour, minute, true);

                        timePickerDialog.show();
                    }
                });
            } else if (type == TYPE_PICTURE) {

                // Expects the property to be a PropertyText holding Base64 image data.
                byte[] decodedBytes = Base64.decode(((PropertyText) property).getValue(), Base64.DEFAULT);
                Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedBytes, 0,
                        decodedBytes.length);

                // If the bytes do not decode to a bitmap, the image stays hidden and the text
                // field stays visible.
                if (decodedBitmap != null) {
                    image.setVisibility(android.view.View.VISIBLE);
                    image.setImageBitmap(decodedBitmap);
                    value.setVisibility(android.view.View.GONE);
                }
            }
        }

        // Applies to every type, on top of any computed styling.
        if (form.isEditable() == false) {
            value.setEnabled(false);
            value.setBackgroundResource(ApplicationFramework.getCurrentTheme() == ApplicationFramework.THEME_LIGHT ? R.drawable.field_blue_disabled : R.drawable.field_dark_disabled);
        } else {
            // The color button appears only on editable forms and hands this field to the dialog.
            if (type == TYPE_COLOR) {
                ((ImageView) view.findViewById(R.id.actionImage)).setImageResource(R.drawable.icon_color);
                view.findViewById(R.id.action).setVisibility(android.view.View.VISIBLE);
                view.findViewById(R.id.action).setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        DialogColorPicker dialogColorPicker = new DialogColorPicker(Field.this);
                        dialogColorPicker.show();
                    }
                });
            }
        }

        // These blocks run after the property-class branch, so phone, web, email and password
        // input types replace any numeric one set above.
        if (type == TYPE_PHONE_NUMBER) {
            value.setInputType(InputType.TYPE_CLASS_PHONE | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            // The dial button appears only for a non-empty value on a read-only form; editable
            // forms get just the phone keyboard.
            if ((property.getValueAsText().equals("") == false) && (form.isEditable() == false)) {
                ((ImageView) view.findViewById(R.id.actionImage)).setImageResource(R.drawable.icon_phone);
                view.findViewById(R.id.action).setVisibility(android.view.View.VISIBLE);
                view.findViewById(R.id.action).setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(android.view.View view) {
                        // Reads the property at click time, so the current value is used.
                        String number = "tel:" + property.getValueAsText();
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse(number));
                        ActivityFramework.getActivity().startActivity(intent);
                    }

                });
            }
        }

        if (type == TYPE_WEB) {
            value.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            if ((property.getValueAsText().equals("") == false) && (form.isEditable() == false)) {
                ((ImageView) view.findViewById(R.id.actionImage)).setImageResource(R.drawable.icon_web);
                view.findViewById(R.id.action).setVisibility(android.view.View.VISIBLE);
                view.findViewById(R.id.action).setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(android.view.View view) {
                        try {
                            String www = property.getValueAsText();
                            String scheme = www.toLowerCase(Locale.ROOT);
                            if ((scheme.startsWith("http://") == false) && (scheme.startsWith("https://") == false)) {
                                www = "http://" + www;
                            }
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(www));
                            ActivityFramework.getActivity().startActivity(intent);
                        } catch (Exception e) {
                            // A failed start, such as no app for the link, is printed and ignored.
                            e.printStackTrace();
                        }
                    }

                });
            }
        }

        if (type == TYPE_EMAIL) {
            value.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            if ((property.getValueAsText().equals("") == false) && (form.isEditable() == false)) {
                ((ImageView) view.findViewById(R.id.actionImage)).setImageResource(R.drawable.icon_email_edit);
                view.findViewById(R.id.action).setVisibility(android.view.View.VISIBLE);
                view.findViewById(R.id.action).setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(android.view.View view) {
                        // Opens a chooser with the address in EXTRA_EMAIL and an empty chooser
                        // title.
                        Intent email = new Intent(Intent.ACTION_SEND);
                        email.setType("plain/text");
                        email.putExtra(Intent.EXTRA_EMAIL, new String[]{property.getValueAsText()});
                        ActivityFramework.getActivity().startActivity(Intent.createChooser(email, ""));
                    }

                });
            }
        }

        if (type == TYPE_PASSWORD) {
            // Replaces the input type set above so the characters are masked.
            value.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        return view;
    }

    /**
     * Store value to property.
     */
    public void storeValueToProperty() {

        // Reads from the component's stored view, so it works only after getView has built the
        // row.
        String textValue = ((EditText) getView().findViewById(R.id.value)).getText().toString();

        property.setValueFromText(textValue);

        // Passwords are logged as *** instead of their value.
        Logger.log("New property value = " + (type == TYPE_PASSWORD ? "***" : property.getValueAsText()));
    }

    /**
     * Load value from property.
     */
    public void loadValueFromProperty() {

        // Does nothing before the view exists or without a property; on a non-computed field,
        // setting the text fires the watcher, which stores it back and recalculates.
        if (getView() != null) {
            EditText editText = getView().findViewById(R.id.value);

            if (editText != null) {
                editText.setHintTextColor(ContextCompat.getColor(ApplicationFramework.getApplication(), R.color.darkgray));

                if (property != null) {
                    editText.setText(property.getValueAsText());
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        // One layout serves every type; the label, value, image and action views are all looked up
        // in it.
        return R.layout.component_field_dark;
    }
}
