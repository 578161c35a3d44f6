/*
 * Signs a user in anonymously with a name and an optional gallery picture, passing both to
 * RegisterUser with a fresh random id. The picture is kept in a single cache file, profile.jpg.
 * That file is deleted whenever the view is created and filled from the picker's content stream.
 * If nothing was picked, it is written from the bundled default drawable at sign-in.
 */
package lk.bhasha.puvathlk.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import lk.bhasha.puvathlk.R;
import lk.bhasha.puvathlk.utill.RegisterUser;
import lk.bhasha.puvathlk.utill.Utils;

/**
 * Anonymous sign-in with a name and a picture. The picture is copied to a local file (the default
 * profile picture when none is chosen), and RegisterUser registers the user and uploads it under
 * the name that follows PROFILE_PIC_URL in the picture's URL.
 */
public class AnonymousFragment extends Fragment {
    /**
     * This request code is matched in onActivityResult to recognise the picker's answer.
     */
    private static final int PICK_PICTURE = 2001;
    /**
     * Exactly 55 characters: RegisterUser takes the upload name from after them.
     */
    private static final String PROFILE_PIC_URL = "https://app-backend.example/api/3.0/uploads/profiles/p/";

    private ImageView profileImage;
    private File pictureFile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_anonymous, container, false);
        pictureFile = new File(getActivity().getCacheDir(), "profile.jpg");
        pictureFile.delete(); // a picture chosen for an earlier user is not this one's
        profileImage = (ImageView) view.findViewById(R.id.img_profile_image);
        final EditText name = (EditText) view.findViewById(R.id.edt_name);

        view.findViewById(R.id.btn_choose_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With ACTION_GET_CONTENT and an image MIME type, any content provider may answer.
                // It returns a content URI rather than a file path, so the data is copied into the
                // cache file.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PICTURE);
            }
        });
        view.findViewById(R.id.btn_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn(name.getText().toString().trim());
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_PICTURE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // Both streams close at the end of the try, even on failure. After a failed copy the
            // decode still runs; it yields null for an empty or partial file, which clears the
            // image view.
            try (InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(pictureFile)) {
                Utils.CopyStream(in, out);
            } catch (Exception e) {
                e.printStackTrace();
            }
            profileImage.setImageBitmap(BitmapFactory.decodeFile(pictureFile.getPath()));
        }
    }

    /**
     * The caller trims the name, so a blank name also stops here with a toast before any file is
     * written.
     */
    private void signIn(String name) {
        if (name.isEmpty()) {
            Toast.makeText(getActivity(), getString(R.string.enter_name), Toast.LENGTH_SHORT).show();
            return;
        }
        // With no picked picture, the default drawable is written as JPEG at quality 90, so
        // RegisterUser has a file to upload.
        if (!pictureFile.exists()) {
            try (OutputStream out = new FileOutputStream(pictureFile)) {
                BitmapFactory.decodeResource(getResources(), R.drawable.profile).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // One UUID serves as both the social id and the upload name. For example, id abc gives the
        // URL PROFILE_PIC_URL + "abc.jpg".
        String socialId = UUID.randomUUID().toString();
        new RegisterUser(getActivity()).register(name, pictureFile.getPath(), "anonymous", PROFILE_PIC_URL + socialId + ".jpg", socialId);
    }
}
