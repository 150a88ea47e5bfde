/*
 * Tells the MVP library how to fill FullscreenActivity's presenter field. getPresenterFields
 * returns one descriptor, and that descriptor creates the presenter through the activity's own
 * factory method and writes it back into the activity.
 */
package ru.zaldavan.ui.fullscreen.activities;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

import ru.zaldavan.ui.fullscreen.presenters.FullscreenPresenter;

public class FullscreenActivity$$PresentersBinder extends PresenterBinder<FullscreenActivity>
{
    @Override
    public List<PresenterField<FullscreenActivity>> getPresenterFields()
    {
        ArrayList arrayList = new ArrayList(1);
        arrayList.add(new presenterBinder());
        return arrayList;
    }
    public class presenterBinder extends PresenterField<FullscreenActivity>
    {
        public presenterBinder()
        {
            // Describes the field named "presenter" as a local presenter with a null tag, of type
            // FullscreenPresenter.
            super("presenter", PresenterType.LOCAL, (String)null, FullscreenPresenter.class);
        }

        @Override
        public void bind(FullscreenActivity target, MvpPresenter presenter)
        {
            // Writes straight into the activity's package-private field, so that field must stay
            // non-private.
            target.presenter = (FullscreenPresenter)presenter;
        }
        public MvpPresenter<?> providePresenter(FullscreenActivity view)
        {
            // Delegates to the activity's @ProvidePresenter method, so the presenter is built from
            // the launch intent's extras rather than with a no-arg constructor.
            return view.providePresenter();
        }
    }
}
