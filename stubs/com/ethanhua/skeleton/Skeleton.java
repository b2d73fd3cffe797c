// Replacement (working) of com.ethanhua:skeleton 1.1.2, which no registry serves: a placeholder layout
// stands in for a view (or count rows stand in for a list's adapter) until hide(). Shimmer settings
// are accepted; the placeholders are drawn still.
package com.ethanhua.skeleton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

public class Skeleton {
    public static RecyclerViewBuilder bind(RecyclerView recyclerView) {
        return new RecyclerViewBuilder(recyclerView);
    }

    public static ViewBuilder bind(View view) {
        return new ViewBuilder(view);
    }

    abstract static class Builder<B extends Builder<B>> {
        @LayoutRes
        int layout;

        @SuppressWarnings("unchecked")
        public B load(@LayoutRes int layout) {
            this.layout = layout;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B shimmer(boolean shimmer) {
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B color(@ColorRes int color) {
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B angle(int angle) {
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B duration(int duration) {
            return (B) this;
        }

        public abstract SkeletonScreen show();
    }

    public static class RecyclerViewBuilder extends Builder<RecyclerViewBuilder> {
        private final RecyclerView recyclerView;
        private RecyclerView.Adapter<?> adapter;
        private int count = 10;

        RecyclerViewBuilder(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        public RecyclerViewBuilder adapter(RecyclerView.Adapter<?> adapter) {
            this.adapter = adapter;
            return this;
        }

        public RecyclerViewBuilder count(int count) {
            this.count = count;
            return this;
        }

        @Override
        public SkeletonScreen show() {
            SkeletonScreen screen = new SkeletonScreen() {
                final RecyclerView.Adapter<RecyclerView.ViewHolder> placeholder = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                    @Override
                    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
                        };
                    }

                    @Override
                    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    }

                    @Override
                    public int getItemCount() {
                        return count;
                    }
                };

                @Override
                public void show() {
                    // The library also freezes the list's layout while the placeholders show,
                    // unless it was built with frozen(false). Here the layout is not frozen.
                    recyclerView.setAdapter(placeholder);
                }

                @Override
                public void hide() {
                    recyclerView.setAdapter(adapter);
                }
            };
            screen.show();
            return screen;
        }
    }

    public static class ViewBuilder extends Builder<ViewBuilder> {
        private final View view;

        ViewBuilder(View view) {
            this.view = view;
        }

        @Override
        public SkeletonScreen show() {
            SkeletonScreen screen = new SkeletonScreen() {
                View placeholder;

                @Override
                public void show() {
                    ViewGroup parent = (ViewGroup) view.getParent();
                    if (parent == null || placeholder != null && placeholder.getParent() != null) {
                        return;
                    }
                    placeholder = LayoutInflater.from(view.getContext()).inflate(layout, parent, false);
                    int index = parent.indexOfChild(view);
                    parent.removeView(view);
                    parent.addView(placeholder, index, view.getLayoutParams());
                }

                @Override
                public void hide() {
                    ViewGroup parent = placeholder == null ? null : (ViewGroup) placeholder.getParent();
                    if (parent == null) {
                        return;
                    }
                    int index = parent.indexOfChild(placeholder);
                    parent.removeView(placeholder);
                    parent.addView(view, index, placeholder.getLayoutParams());
                }
            };
            screen.show();
            return screen;
        }
    }
}
