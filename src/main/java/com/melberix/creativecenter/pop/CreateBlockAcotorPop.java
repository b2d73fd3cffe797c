/*
 * Overlay that lets the user pick a scene from a horizontal strip and an actor from a vertical
 * list, drawn over a blurred snapshot of the web view. init inflates the layout and creates the
 * backing lists, so it must run before initData. initData copies scenes and actors from
 * CreateUtils, builds both adapters and fetches per-actor block counts for the current scene.
 * Picking a scene only reloads the actor list; the scene is switched in CreateUtils when an actor
 * is then picked, after which LocalBcmView is asked to hide the overlay.
 */
package com.melberix.creativecenter.pop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melberix.creativecenter.R;
import com.melberix.creativecenter.adpater.CreateBlockActorAdapter;
import com.melberix.creativecenter.adpater.CreateBlockSceneAdapter;
import com.melberix.creativecenter.callback.OnItemClickListener;
import com.melberix.creativecenter.utils.CreateConfigManager;
import com.melberix.creativecenter.utils.CreativeImageUtils;
import com.melberix.creativecenter.utils.CreativeScreenUtils;
import com.dranorel.creativecenter.view.LocalBcmView;
import com.dranorel.creativestore.bean.ActorVO;
import com.dranorel.creativestore.bean.SceneVO;
import com.melberix.creativestore.dsbridge.DWebView;
import com.melberix.creativestore.listener.GetActorsBlockCountsCallBack;
import com.melberix.creativestore.presenter.CreateUtils;
import com.google.gson.JsonObject;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class CreateBlockAcotorPop extends RelativeLayout {
    private View mContainer;
    private RecyclerView rvScene;
    private RecyclerView rvActor;
    private List<ActorVO> actors;
    private List<SceneVO> scenes;
    CreateBlockActorAdapter createActorAdapter;
    private CreateBlockSceneAdapter sceneAdapter;
    private CreateUtils createUtils;
    private ImageView iv_blur;
    private LocalBcmView localBcmView;

    public CreateBlockAcotorPop(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CreateBlockAcotorPop(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must be called once before initData. It inflates the layout into this view and makes a tap
     * on the root call LocalBcmView.hideBlockActor. It also creates the empty actor and scene
     * lists that initData clears and fills.
     */
    public void init(int width, final LocalBcmView localBcmView) {
        this.localBcmView = localBcmView;
        mContainer = LayoutInflater.from(getContext()).inflate(R.layout.creative_pop_block_actor, this, true);
        rvScene = mContainer.findViewById(R.id.rv_scene);
        rvActor = mContainer.findViewById(R.id.rv_actor);
        iv_blur = mContainer.findViewById(R.id.iv_block_actor_blur);

        mContainer.findViewById(R.id.cl_root).setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                CreateBlockAcotorPop.this.localBcmView.hideBlockActor();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ViewGroup.LayoutParams layoutParams = rvActor.getLayoutParams();
        // The actor list gets two thirds of the supplied width; for example, 1080 px becomes 720
        // px.
        layoutParams.width = width * 2 / 3;
        rvScene.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvActor.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvActor.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                RecyclerView.ViewHolder childViewHolder = parent.findContainingViewHolder(view);
                // A view that has no holder gets the default 8dp gap below it.
                if (childViewHolder == null) {
                    outRect.bottom = CreativeScreenUtils.dp2px(getContext(), (float) 8);
                    return;
                }
                int pos = childViewHolder.getAdapterPosition();
                try {
                    int itemViewType = createActorAdapter.getItemViewType(pos);
                    // Items of view type 2 sit flush against the next item, and every other type
                    // gets 8dp below it.
                    if (itemViewType == 2) {
                        outRect.bottom = CreativeScreenUtils.dp2px(getContext(), (float) 0);
                    } else {
                        outRect.bottom = CreativeScreenUtils.dp2px(getContext(), (float) 8);
                    }
                } catch (Exception e) {
                    outRect.bottom = CreativeScreenUtils.dp2px(getContext(), (float) 8);
                }

            }
        });
        // On tablets the scene strip gets a 20dp margin on all four sides.
        if (CreateConfigManager.getInstance().isPad) {
            int px = CreativeScreenUtils.dp2px(getContext(), 20);
            RelativeLayout.LayoutParams sceneLayoutParams = (LayoutParams) rvScene.getLayoutParams();
            sceneLayoutParams.setMargins(px, px, px, px);
        }
        actors = new ArrayList<>();
        scenes = new ArrayList<>();
    }


    public CreateBlockSceneAdapter getSceneAdapter() {
        return sceneAdapter;
    }

    public CreateBlockActorAdapter getActorAdapter() {
        return createActorAdapter;
    }

    /**
     * Each call resets both lists from CreateUtils and replaces both adapters. The actor adapter
     * is attached to rvActor only when the block counts for the current scene arrive, so the actor
     * list stays empty until then.
     */
    public void initData(CreateUtils createUtils, DWebView webView) {
        this.createUtils = createUtils;
        actors.clear();
        scenes.clear();
        scenes.addAll(createUtils.getScenes());
        actors.addAll(createUtils.getActors());
        createActorAdapter = new CreateBlockActorAdapter(getContext(), actors, createUtils, localBcmView, new OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {

                if (sceneAdapter.getCurrentPosition() != createUtils.getCurrentSceneIndex()) {
                    //如果先点击的Actor，再点Scene，则点击actor的时候，需要先转换场景
                    createUtils.selectScene(createUtils.getCurrentSceneIndex(), sceneAdapter.getCurrentPosition(), true, false);
                    createActorAdapter.setInit(false);
                }

                // pos indexes the CreateUtils actor list. Any position outside it, including -1,
                // just closes the overlay without selecting anything.
                if (pos < createUtils.getActors().size() && pos >= 0) {
                    if (createUtils.getCurrentActor() != null) {
                        // Only a different actor triggers selectActor. Re-picking the current
                        // actor, or picking while no actor is current, just closes the overlay.
                        if (!createUtils.getActors().get(pos).getId().equals(createUtils.getCurrentActor().getId())) {
                            createUtils.selectActor(createUtils.getActors().get(pos), true);
                            //稍微延迟一下
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    localBcmView.hideBlockActor();
                                }
                            }, 200);
                        } else {
                            localBcmView.hideBlockActor();
                        }
                    } else {
                        localBcmView.hideBlockActor();
                    }
                    createActorAdapter.notifyDataSetChanged();
                } else {
                    localBcmView.hideBlockActor();
                }
            }
        });

        sceneAdapter = new CreateBlockSceneAdapter(getContext(), scenes, createUtils, localBcmView, new OnItemClickListener() {
            @Override
            public void onItemClick(final int pos) {
                // The actor list is first put into its closing state and redrawn. 120 ms later it
                // is reset to its initial state and the counts for the tapped scene are requested;
                // the list is rebuilt for that scene only when they arrive.
                createActorAdapter.setClose(true);
                createActorAdapter.notifyDataSetChanged();
                CreateBlockAcotorPop.this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        createActorAdapter.setInit(true);
                        createActorAdapter.setClose(false);
                        createUtils.getActorsBlockCounts(createUtils.getScenes().get(pos).getId(), new GetActorsBlockCountsCallBack() {
                            @Override
                            public void onResult(JsonObject counts) {
                                createActorAdapter.setCounts(counts);
                                initActors(createUtils.getScenes().get(pos));
                            }
                        });

                    }
                }, 120);

            }
        });
        int currentSceneIndex = createUtils.getCurrentSceneIndex();
        // A negative index, such as -1, is treated as the first scene. CreateUtils must therefore
        // hold at least one scene, or get(0) throws.
        if (currentSceneIndex < 0) {
            currentSceneIndex = 0;
        }
        sceneAdapter.setCurrentPosition(currentSceneIndex);
        rvScene.setAdapter(sceneAdapter);
        createUtils.getActorsBlockCounts(createUtils.getScenes().get(currentSceneIndex).getId(), new GetActorsBlockCountsCallBack() {
            @Override
            public void onResult(JsonObject counts) {
                createActorAdapter.setCounts(counts);
                rvActor.setAdapter(createActorAdapter);
                createActorAdapter.notifyItemRangeChanged(0, createUtils.getActors().size());
            }
        });
        setBlur(webView);
    }

    /**
     * Rebuilds the displayed actors for a scene by looking its actor ids up in the actors
     * dictionary from last to first. For ids [a, b, c] the list becomes c, b, a, and the scene's
     * background info is appended as the final row.
     */
    final void initActors(SceneVO scene) {
        actors.clear();
        for (int i = scene.getActors().size() - 1; i >= 0; i--) {
            ActorVO actorVO = createUtils.getBcmVO().getActors().getActors_dict().get(scene.getActors().get(i));
            actors.add(actorVO);
        }
        actors.add(scene.getBackGroudInfo());
        createActorAdapter.notifyDataSetChanged();
    }

    public void show() {
        // Fades the whole overlay to full opacity over 300 ms and makes it visible as the
        // animation starts. This restores the alpha of 0 that hide leaves behind.
        ViewCompat.animate(this).setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(View view) {

            }

            @Override
            public void onAnimationCancel(View view) {

            }
        }).alpha(1f).setDuration(300).start();

        ViewPropertyAnimatorCompat animator = ViewCompat.animate(rvScene);
        // The scene strip starts 25 px lower and slides up into place during the fade.
        rvScene.setTranslationY(25);
        animator.translationY(0).setDuration(300).start();
    }

    public void hide() {
        // Fades out over 250 ms. Only a completed fade clears the blurred image; a cancelled one
        // just hides the view.
        ViewCompat.animate(this).setDuration(250).alpha(0f).setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {

            }

            @Override
            public void onAnimationEnd(View view) {
                iv_blur.setImageDrawable(null);
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(View view) {
                setVisibility(View.GONE);
            }
        }).start();
    }

    public void setBlur(DWebView webView) {
        Runtime runtime = Runtime.getRuntime();
        // Headroom is the maximum heap minus the memory currently in use. The snapshot is
        // estimated at width × height × 3 bytes, so a 1080 × 1920 web view needs 6,220,800 bytes.
        long usedMemSize = (runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory()));
        long visibleBitmapSize = (long) webView.getWidth() * webView.getHeight() * 3L;
        // Skip the blurred background when the snapshot may not fit in memory
        if (usedMemSize < visibleBitmapSize) {
            return;
        }
        int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // The drawing cache captures what the web view draws. The cached bitmap is then cropped to
        // the view's current width and height.
        webView.measure(widthSpec, heightSpec);
        webView.setDrawingCacheEnabled(true);
        webView.buildDrawingCache();
        Bitmap bitmap = webView.getDrawingCache();
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // The previous blurred bitmap is freed before the new copy is allocated, so only one is
        // held at a time.
        recycleBitmap();
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, webView.getWidth(), webView.getHeight());
        // createBitmap can return the source itself when the crop covers it entirely. The cache
        // bitmap is therefore recycled only when a separate copy was made.
        if (result != bitmap) {
            bitmap.recycle();
        }
        webView.destroyDrawingCache();

        if (result.isRecycled()) {
            return;
        }

        CreativeImageUtils.blurByRenderScript(result, 25, iv_blur, getContext());
    }

    /**
     * Detaches the image from iv_blur before recycling its bitmap, so the view never draws a
     * recycled bitmap. An iv_blur with no drawable is left as is.
     */
    private void recycleBitmap() {
        if (iv_blur.getDrawable() == null) {
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) iv_blur.getDrawable()).getBitmap();
        iv_blur.setImageBitmap(null);
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        bitmap.recycle();
    }


}
