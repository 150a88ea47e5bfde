/*
 * Tells the Moxy framework how to fill the presenter field of MainActivity. getPresenterFields
 * returns a single PresenterField. Its providePresenter asks the activity's own providePresenter
 * for a new instance, and its bind casts the result to MainPresenter and stores it in the
 * activity's presenter field.
 */
package ru.zaldavan.ui.main.activities;

import androidx.annotation.NonNull;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

import ru.zaldavan.ui.main.presenters.MainPresenter;

/**
 * Связывает аннотированное поле presenter в {@link MainActivity} с созданным {@link MvpPresenter}.
 *
 * @see PresenterBinder
 *
 */
public class MainActivity$$PresentersBinder extends PresenterBinder<ru.zaldavan.ui.main.activities.MainActivity> {

    @NonNull
    @Override
    public List<PresenterField<ru.zaldavan.ui.main.activities.MainActivity>> getPresenterFields() {
        // The capacity is 1 because MainActivity has exactly one injected presenter field.
        List<PresenterField<ru.zaldavan.ui.main.activities.MainActivity>> list = new ArrayList<>(1);

        list.add(new presenterBinder());


        return list;
    }

    public class presenterBinder extends PresenterField<ru.zaldavan.ui.main.activities.MainActivity> {
        public presenterBinder() {
            // The name "presenter" matches the field assigned in bind, and MainPresenter.class is
            // the type that field is cast to.
            super("presenter",
                    PresenterType.LOCAL,
                    null,
                    MainPresenter.class
            );
        }

        @Override
        public void bind(@NonNull ru.zaldavan.ui.main.activities.MainActivity target, @NonNull MvpPresenter presenter) {
            // The cast succeeds because the presenter was produced by
            // MainActivity.providePresenter, which returns a MainPresenter.
            target.presenter = (MainPresenter) presenter;
        }

        @NonNull
        @Override
        public MvpPresenter<?> providePresenter(@NonNull ru.zaldavan.ui.main.activities.MainActivity target) {
            // The field's package-private access in MainActivity is what lets this binder reach
            // both the field and providePresenter.
            return target.providePresenter();
        }
    }
}
