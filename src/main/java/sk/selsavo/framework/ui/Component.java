/*
 * Base for UI pieces that inflate one layout resource into a container and can be shown or hidden
 * with a fade. Subclasses supply the layout through getLayoutId, and getView inflates it into the
 * view field, which setVisible later acts on. Visibility set before inflation is applied when the
 * view is created. The class also offers an image getter that turns image sources in HTML text
 * into drawables sized to the text.
 */
package sk.selsavo.framework.ui;

import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import androidx.core.content.ContextCompat;

import sk.selsavo.framework.ActivityFramework;
import sk.selsavo.framework.ApplicationFramework;
import sk.selsavo.framework.R;
import sk.selsavo.framework.helpers.Logger;

public abstract class Component
{
  protected int layoutId;
  private boolean visible = true;
  protected View view;

  /**
   * getLayoutId runs here, inside the base constructor and before a subclass's field initializers,
   * so overrides must return a value that does not depend on the subclass's own fields.
   */
  public Component()
  {
    layoutId = getLayoutId();
  }

  /**
   * Inflates without attaching, then adds the view to container itself, replacing the view field
   * on each call. Returns null when no activity is available.
   */
  public View getView(ViewGroup container)
  {
    if (ActivityFramework.getActivity() == null)
      return null;

    LayoutInflater layoutInflater = ActivityFramework.getActivity().getLayoutInflater();
    view = layoutInflater.inflate(layoutId, container, false);
    container.addView(view);

    if (!isVisible())
      view.setVisibility(View.GONE);

    return view;
  }

  /**
   * The other overload first appends the view, and this one then moves it, so it ends up at index.
   * For a container holding three children and index 1, it becomes the second child.
   */
  public View getView(int index, ViewGroup container)
  {
    view = getView(container);
    container.removeView(view);
    container.addView(view, index);

    return view;
  }

  public View getView()
  {
    return view;
  }

  protected abstract int getLayoutId();


  public boolean isVisible()
  {
    return visible;
  }

  /**
   * Does nothing when the value is unchanged. Before inflation only the flag changes, and
   * getView(container) applies it later; afterwards the view's visibility switches at once with a
   * 500 ms fade in or out.
   */
  public void setVisible(boolean visible)
  {
    if (this.visible != visible)
    {
      this.visible = visible;
      View view = getView();

      if (view != null)
      {
        if (visible)
        {
          view.setVisibility(View.VISIBLE);
          AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
          animation.setDuration(500);
          view.startAnimation(animation);
        }
        else
        {
          view.setVisibility(View.GONE);
          AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
          animation.setDuration(500);
          view.startAnimation(animation);
        }
      }
    }
  }

  /**
   * Resolves the source of an HTML image tag. The names smile, wink, unknown, male and female map
   * to fixed drawables, and "*" followed by two digits from 01 to 71 maps to the drawable named
   * icon_ with the same digits, so "*07" loads icon_07. Any other source leaves image null;
   * setBounds then throws, the catch prints it, and null is returned.
   */
  protected Html.ImageGetter imageGetter = new Html.ImageGetter()
  {
    public Drawable getDrawable(String source)
    {
      Drawable image = null;

      if (source.equals("smile"))
        image = ActivityFramework.getActivity().getResources().getDrawable(R.drawable.emotion_smile);
      else if (source.equals("wink"))
        image = ActivityFramework.getActivity().getResources().getDrawable(R.drawable.emotion_wink);
      else if (source.equals("unknown"))
        image = ActivityFramework.getActivity().getResources().getDrawable(R.drawable.emotion_unknown);
      else if (source.equals("male"))
        image = ActivityFramework.getActivity().getResources().getDrawable(R.drawable.emotion_male);
      else if (source.equals("female"))
        image = ActivityFramework.getActivity().getResources().getDrawable(R.drawable.emotion_female);
      
      int index = 0;      
      for (int i = 1; i <= 71; i++)
        if (source.equals("*" + (i < 10 ? "0" : "") + i))
        {
          index = i;
          try
          {
            image = ContextCompat.getDrawable(ApplicationFramework.getApplication(), ApplicationFramework.getApplication().getResources().getIdentifier("icon_" + (i < 10 ? "0" : "") + i, "drawable", ActivityFramework.getActivity().getPackageName()));
          }
          catch (Exception e1)
          {
            e1.printStackTrace();
          }
          break;
        }

      // Create size
      int[] attr={android.R.attr.textSize}; 
      // The height is the textSize of the bubbleDescription style in pixels, falling back to 10
      // when the style does not define it.
      int fontSize=10; 
      TypedArray typedValue=ActivityFramework.getActivity().obtainStyledAttributes(R.style.bubbleDescription, attr); 
      fontSize = typedValue.getDimensionPixelSize(0,fontSize);
      typedValue.recycle();
      Logger.log("Font size = " + (float) fontSize);
      
      try
      {
        // Some icons are drawn wider than square while keeping the text height. With a size of 20
        // pixels, icon 62 becomes 60 by 20, icon 51 becomes 40 by 20 and icon 52 becomes 30 by 20.
        // Named sources, whose index stays 0, stay 20 by 20.
        if (index == 61 || index == 69 || index == 52)
        {
          int width = (int)(1.5 * fontSize);
          image.setBounds(new Rect(0, 0, width, fontSize));
        }
        else if (index == 62 || index == 68)
        {
          int width = 3 * fontSize;
          image.setBounds(new Rect(0, 0, width, fontSize));
        }
        else if (index == 67 || index == 51)
        {
          int width = 2 * fontSize;
          image.setBounds(new Rect(0, 0, width, fontSize));
        }
        else
          image.setBounds(new Rect(0, 0, fontSize, fontSize));
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      
      return image;
    }
  };
}
