// support-v4's DialogFragment under the name the app calls, with the callbacks of m that its subclasses use.
package android.support.v4.b;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class l extends DialogFragment {
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void a(View view, Bundle savedInstanceState) {
    }

    public void a(Bundle savedInstanceState) {
    }

    public void a(Context context) {
    }

    public void c() {
    }

    public void a(int style, int theme) {
        setStyle(style, theme);
    }

    public void b(boolean cancelable) {
        setCancelable(cancelable);
    }

    public void a(w transaction, String tag) {
        show(transaction.transaction, tag);
    }

    public void a() {
        dismiss();
    }

    public void a(Intent intent) {
        startActivity(intent);
    }

    public void g(Bundle arguments) {
        setArguments(arguments);
    }

    public Bundle h() {
        return getArguments();
    }

    public FragmentActivity i() {
        return getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        a(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        a(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        c();
    }
}
