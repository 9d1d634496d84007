/*
 * onCreate saves the shared spacing and corner values, fills the seek bars, wires the listeners
 * and then loads the photo paths and pattern list before the first preview. Each seek bar step
 * writes straight into the PuzzleActivity statics and rebuilds the preview fragment. After every
 * rebuild, and after every pattern pick, showBackground puts the chosen pattern on the new
 * fragment's frame, because a new fragment starts without it.
 */
package com.vellefen.sugarpuzzle;

import android.content.Intent;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;

import com.tendcloud.tenddata.TCAgent;
import com.vellefen.core.BaseActivity;
import com.vellefen.lightroom.BitmapCache;
import com.vellefen.lightroom.service.puzzle.WLDocumentPuzzle;
import com.vellefen.lightroom.service.puzzle.WLDocumentPuzzleStore;
import com.vellefen.sugarpuzzle.adapters.MosaicAdapter;
import com.vellefen.sugarpuzzle.customview.HorizontalListView;
import com.vellefen.sugarpuzzle.utils.Util;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Edits one simple layout of the puzzle editor: the spacing and the round corners of its cells
 * (PuzzleActivity.space and PuzzleActivity.round, which every simple page reads) and a tiled
 * background pattern. The layout is shown live. Done answers RESULT_OK with "bg_path", the chosen
 * pattern's file, or null to keep the background; "Normal" clears it. Cancel puts the spacing and
 * corners back.
 * <p/>
 * In: "puzzleName", a simple layout file of assets/pintu.
 */
public class SimplePuzzleEditActivity extends BaseActivity {

    private String mPuzzleName;
    private ArrayList<String> mPhotoPathList = new ArrayList<String>();
    /**
     * The spacing and corner values at entry, which onBackPressed writes back because the seek
     * bars change the shared statics directly.
     */
    private int mOldSpace;
    private int mOldRound;
    /**
     * Whether a background was chosen here, and its file (null for "Normal").
     */
    private boolean mBgChosen = false;
    private String mBgPath;

    /**
     * Replaced by a new fragment on every showPreview call, so only the latest one is live.
     */
    private PuzzleSimpleFragment mPreview;
    private SeekBar mSpaceSeek;
    private SeekBar mRoundSeek;
    private HorizontalListView mMosaicList;
    private MosaicAdapter mMosaicAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_puzzle_edit);
        mPuzzleName = getIntent().getStringExtra("puzzleName");
        // Taken before any seek bar listener exists, so these are the values from before this
        // screen.
        mOldSpace = PuzzleActivity.space;
        mOldRound = PuzzleActivity.round;
        initView();
        initListener();
        initData();
    }

    @Override
    public void initView() {
        super.initView();
        mSpaceSeek = (SeekBar) findViewById(R.id.simple_edit_space);
        mRoundSeek = (SeekBar) findViewById(R.id.simple_edit_round);
        mMosaicList = (HorizontalListView) findViewById(R.id.simple_edit_mosaics);
        // Progress is set before initListener attaches the listener, so these calls rebuild no
        // preview before initData has loaded the photo paths.
        mSpaceSeek.setProgress(PuzzleActivity.space);
        mRoundSeek.setProgress(PuzzleActivity.round);
    }

    @Override
    public void initListener() {
        super.initListener();
        findViewById(R.id.simple_edit_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel goes through onBackPressed, so the saved spacing and corners are restored
                // before the screen closes.
                onBackPressed();
            }
        });
        findViewById(R.id.simple_edit_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TCAgent.onEvent(me, "CLICK_SAVE_CLASSIC_EDIT_EFFECT");
                // The shared background bitmap is cleared only when "Normal" was picked here; a
                // picked pattern is passed back only as "bg_path", and with no pick bgBitmap is
                // left as it was.
                if (mBgChosen && mBgPath == null) {
                    PuzzleActivity.bgBitmap = null;
                }
                Intent data = new Intent();
                // The extra is null both when nothing was picked and when "Normal" was picked; the
                // caller tells them apart only by the cleared bgBitmap.
                data.putExtra("bg_path", mBgPath);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // One listener serves both bars; any bar other than the spacing bar sets the
                // corner radius.
                if (seekBar == mSpaceSeek) {
                    // Written at once so the fragment rebuilt by showPreview lays out with the new
                    // value.
                    PuzzleActivity.space = progress;
                } else {
                    PuzzleActivity.round = progress;
                }
                // Runs on every progress step of a drag, so each step builds a new fragment.
                showPreview();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        mSpaceSeek.setOnSeekBarChangeListener(seekListener);
        mRoundSeek.setOnSeekBarChangeListener(seekListener);
    }

    @Override
    public void initData() {
        super.initData();
        for (WLDocumentPuzzle document : WLDocumentPuzzleStore.getInstance().getmDocuments()) {
            // One photo path per document, in the store's order, so cells are filled in that
            // order.
            mPhotoPathList.add(document.getmOriginalFilePath());
        }
        ArrayList<String> mosaics = new ArrayList<String>();
        // "Normal" is always the first entry, before the pattern files.
        mosaics.add(MosaicAdapter.NORMAL);
        String[] files = PhotoMosaicStore.getInstance().getMosaics();
        // With no pattern list the strip shows only "Normal".
        if (files != null) {
            Collections.addAll(mosaics, files);
        }
        mMosaicAdapter = new MosaicAdapter(mosaics);
        mMosaicList.setHorizontalSpace(Util.dip2px(8));
        mMosaicList.setAdapter(mMosaicAdapter, MosaicAdapter.DIP_60);
        mMosaicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String mosaic = mMosaicAdapter.getItem(position);
                mBgChosen = true;
                // Picking a file named a.png gives MOSAIC_PATH + "/a.png"; picking "Normal" sets
                // mBgChosen with a null path, which removes the preview's background and which
                // Done turns into a cleared bgBitmap.
                mBgPath = MosaicAdapter.NORMAL.equals(mosaic) ? null
                        : PhotoMosaicStore.getInstance().MOSAIC_PATH + "/" + mosaic;
                showBackground();
            }
        });
        showPreview();
    }

    /**
     * Shows the layout again with the current spacing and corners.
     */
    private void showPreview() {
        // A new fragment is built instead of updating the old one, so the layout is redone with
        // the current statics.
        mPreview = PuzzleSimpleFragment.newInstance(mPuzzleName, mPhotoPathList);
        getSupportFragmentManager().beginTransaction().replace(R.id.simple_edit_preview, mPreview).commit();
        // Runs the commit now, so the replacement is done before showBackground reads the new
        // fragment's mFrameLayout.
        getSupportFragmentManager().executePendingTransactions();
        showBackground();
    }

    /**
     * Until a background is chosen here, the page shows the editor's current one.
     */
    private void showBackground() {
        // Without a pick here the fragment keeps its own background; when its frame layout is not
        // set yet, nothing is applied.
        if (!mBgChosen || mPreview.mFrameLayout == null) {
            return;
        }
        BitmapDrawable background = null;
        if (mBgPath != null) {
            background = new BitmapDrawable(getResources(), BitmapCache.getInstance().getBitmap(mBgPath));
            // REPEAT on both axes tiles a small pattern over the whole page instead of stretching
            // it.
            background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
        // A null drawable removes the background, which is how "Normal" shows in the preview.
        mPreview.mFrameLayout.setBackgroundDrawable(background);
    }

    @Override
    public void onBackPressed() {
        // Covers both the Cancel button and the system back key, so leaving without Done never
        // keeps the slider changes.
        PuzzleActivity.space = mOldSpace;
        PuzzleActivity.round = mOldRound;
        super.onBackPressed();
    }
}
