// Replacement for EasyImage's DefaultCallback.
package pl.aprilapps.easyphotopicker;

import java.io.File;

public abstract class DefaultCallback {
    public void onCanceled(EasyImage.ImageSource source, int type) {
    }

    public abstract void onImagePicked(File file, EasyImage.ImageSource source, int type);

    public abstract void onImagePickerError(Exception e, EasyImage.ImageSource source, int type);
}
