/*
 * Gives typed access to the activity_other layout, whose root must be a LinearLayout containing a
 * WebView with id web_view. Both inflate overloads inflate the layout without attaching it, add
 * the root to the parent if asked, then pass it to bind. bind looks up the WebView and builds the
 * holder, or throws if the WebView is absent.
 */
package com.weltetia.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weltetia.launcher.R;

public final class ActivityOtherBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WebView webView;

  private ActivityOtherBinding(@NonNull LinearLayout rootView, @NonNull WebView webView) {
    this.rootView = rootView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOtherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; the root is added by hand below, so attachToParent true needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.activity_other, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOtherBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a failed lookup break out with id still set, so the error message can
    // name the missing resource.
    missingId: {
      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The cast fails if the layout root is anything other than a LinearLayout.
      return new ActivityOtherBinding((LinearLayout) rootView, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
