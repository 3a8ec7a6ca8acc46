/*
 * Lets a form field hold an image as Base64 text. getView decodes the property's value into a
 * bitmap for an Image child and, when the form is editable, adds an action bar with select and
 * remove links. Select copies the property, image, requested size and remove link into fields of
 * the current ActivityFramework activity, checks the media read permission that fits the device's
 * API level, and opens the system image picker only if it is already granted. Remove clears the
 * property to an empty string, hides the image and hides itself.
 */
package sk.selsavo.framework.ui.components;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import sk.selsavo.framework.ActivityFramework;
import sk.selsavo.framework.R;
import sk.selsavo.framework.basics.properties.PropertyText;
import sk.selsavo.framework.helpers.Logger;
import sk.selsavo.framework.ui.Action;
import sk.selsavo.framework_sde.helpers.Expression;

public class ImagePicker extends Section {

    private PropertyText property;
    private Form form;
    public Image image;
    /**
     * Width and height default to 0 and are only handed to the activity when select is tapped.
     */
    private int width = 0;
    private int height = 0;
    public Link actionRemove;

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public PropertyText getProperty() {
        return property;
    }

    public void setProperty(PropertyText property) {
        this.property = property;
    }

    public Form getForm() {
        return form;
    }

    public void setForm(Form form) {
        this.form = form;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public View getView(ViewGroup container) {
        Logger.log("Editable: " + form.isEditable());
        Bitmap bitmap = null;
        byte[] imageData = null;

        // Decoding runs only for a non-empty value; bad Base64 throws and is printed, and
        // undecodable bytes make decodeByteArray return null, so in both cases bitmap stays null
        // and no bitmap is set.
        if (property != null && !property.getValueAsText().equals("")) {
            try {
                imageData = Base64.decode(property.getValue(), Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        image = new Image();
        addChildren(image);

        if(form.isEditable()) {
            Actionbar actionbar = new Actionbar();
            addChildren(actionbar);

            Link actionSelect = new Link();
            Expression selectName = new Expression();
            selectName.setSlovak("vybrať");
            selectName.setEnglish("select");
            actionSelect.setTitle(selectName.getValue());

            actionSelect.setImageId(R.drawable.icon_image);
            actionbar.addChildren(actionSelect);
            actionSelect.setAction(new Action() {
                @Override
                public void onExecute(View view) {
                    // These activity fields are set before the permission check, so they hold this
                    // picker's targets even when the picker does not open on this tap.
                    ActivityFramework.getActivity().propertyForImage = property;
                    ActivityFramework.getActivity().imageForImage = image;
                    ActivityFramework.getActivity().imageWidth = width;
                    ActivityFramework.getActivity().imageHeight = height;
                    ActivityFramework.getActivity().actionRemove = actionRemove;

                    int permissionCheck = PackageManager.PERMISSION_DENIED;

                    // TIRAMISU is API 33; older releases check READ_EXTERNAL_STORAGE, newer ones
                    // READ_MEDIA_IMAGES.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                        permissionCheck = ContextCompat.checkSelfPermission(ActivityFramework.getActivity(),
                                Manifest.permission.READ_EXTERNAL_STORAGE);

                        // When permission is missing, it is requested and the picker is not opened
                        // this time; the user has to tap select again after granting.
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            Logger.log("Permission not granted...");
                            ActivityCompat.requestPermissions(ActivityFramework.getActivity(),
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                    ActivityFramework.REQUEST_CODE_ASK_PERMISSION_MEDIA);
                        }
                    } else {
                        permissionCheck = ContextCompat.checkSelfPermission(ActivityFramework.getActivity(),
                                Manifest.permission.READ_MEDIA_IMAGES);

                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            Logger.log("Permission not granted...");
                            ActivityCompat.requestPermissions(ActivityFramework.getActivity(),
                                    new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                                    ActivityFramework.REQUEST_CODE_ASK_PERMISSION_MEDIA);
                        }
                    }
                    // permissionCheck keeps the value read before the request, so a permission
                    // requested just now never opens the picker in the same tap.
                    if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                        Logger.log("Getting image...");
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // The chosen image comes back to the activity's result handling under
                        // REQUEST_CODE_ASK_PICK_IMAGE.
                        ActivityFramework.getActivity().startActivityForResult(intent, ActivityFramework.REQUEST_CODE_ASK_PICK_IMAGE);
                    }
                }
            });

            actionRemove = new Link();
            Expression removeName = new Expression();
            removeName.setSlovak("odstrániť");
            removeName.setEnglish("remove");
            actionRemove.setTitle(removeName.getValue());

            actionRemove.setImageId(R.drawable.icon_cancel);
            // The remove link starts hidden when no image is stored.
            if(property.getValue().isEmpty()) {
                actionRemove.setVisible(false);
            }
            actionbar.addChildren(actionRemove);
            actionRemove.setAction(new Action() {
                @Override
                public void onExecute(View view) {
                    // An empty value makes the next getView skip decoding.
                    property.setValueFromText("");
                    image.setBitmap(null);
                    actionRemove.setVisible(false);
                }
            });
        }

        // Built after the children are added; the decoded bitmap is applied afterwards because
        // Image.setBitmap updates only an image that already has a view.
        view = super.getView(container);


        if(bitmap != null) {
            image.setBitmap(bitmap);
        }

        return view;
    }

}
