/*
 * ButterKnife view binder for PolyvDianBoActivity: bind looks up each required view by id in the
 * given source, casts it to the type of the matching activity field and stores it there. It then
 * returns an unbinder that remembers the activity and later sets those same fields back to null.
 * The activity's views stay reachable only between bind and unbind.
 */
package com.pribetec.certification.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.pribetec.certification.R;

public class PolyvDianBoActivity$$ViewBinder<T extends PolyvDianBoActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup. Each lookup passes a field description that the
    // finder puts in its error message if the view is missing or has the wrong type.
    InnerUnbinder<T> innerUnbinder = createUnbinder(target);
    target.polyvVideoView = finder.castView(finder.findRequiredView(source, R.id.polyv_video_view, "field 'polyvVideoView'"), R.id.polyv_video_view, "field 'polyvVideoView'");
    target.polyvMarqueeView = finder.castView(finder.findRequiredView(source, R.id.polyv_marquee_view, "field 'polyvMarqueeView'"), R.id.polyv_marquee_view, "field 'polyvMarqueeView'");
    target.viewLayout = finder.castView(finder.findRequiredView(source, R.id.view_layout, "field 'viewLayout'"), R.id.view_layout, "field 'viewLayout'");
    target.controller_player = finder.castView(finder.findRequiredView(source, R.id.controller_player, "field 'controller_player'"), R.id.controller_player, "field 'controller_player'");
    target.details_web = finder.castView(finder.findRequiredView(source, R.id.detailsweb, "field 'details_web'"), R.id.detailsweb, "field 'details_web'");
    target.titleBarView = finder.castView(finder.findRequiredView(source, R.id.titleBarView, "field 'titleBarView'"), R.id.titleBarView, "field 'titleBarView'");
    target.landVideoBack = finder.castView(finder.findRequiredView(source, R.id.land_video_back, "field 'landVideoBack'"), R.id.land_video_back, "field 'landVideoBack'");
    return innerUnbinder;
  }

  /**
   * Protected so a subclass binder can return its own InnerUnbinder subclass that clears extra
   * fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends PolyvDianBoActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is set to null after the first unbind, so a second call throws instead of clearing
      // the fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Hook that a subclass can override to clear more fields. It should call this version so the
     * fields bound here are also released.
     */
    protected void unbind(T target) {
      target.polyvVideoView = null;
      target.polyvMarqueeView = null;
      target.viewLayout = null;
      target.controller_player = null;
      target.details_web = null;
      target.titleBarView = null;
      target.landVideoBack = null;
    }
  }
}
