/*
 * Fetches the children of the "MoreAppInfo" node of the Firebase Realtime Database and hands each
 * one, converted to a MoreAppInfo, to a caller's callback. getMoreApp stores the callback and
 * builds the node query. initQuery then either stops because there is no connection or registers
 * this object as the child listener on a query of at most mNumberPerPage children starting at
 * mNextChildKey. onChildAdded counts every child and drops any beyond the limit and any key equal
 * to the last stored one. It appends the rest to mSnapshots and reports those that convert. The
 * other listener callbacks are empty, so changes, removals, moves and errors are ignored.
 */
package com.renrizo.imageeffect.fbHelper;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.renrizo.imageeffect.object.MoreAppInfo;
import com.renrizo.imageeffect.utils.IRunnable;
import com.renrizo.imageeffect.utils.InternetConnectionChecking;

import java.util.ArrayList;
import java.util.List;

public class GetMoreAppInfo implements ChildEventListener {

    /**
     * Key of the most recently received child, updated even for skipped children; it starts null
     * and is passed to startAt when the query is built.
     */
    private String mNextChildKey = null;
    private int mNumberPerPage = 100;
    /**
     * Counts every onChildAdded call, including duplicates and children past the limit.
     */
    private int mCount;
    private List<DataSnapshot> mSnapshots = new ArrayList<>();
    /**
     * Index of the last stored snapshot; starting at -1 makes the first ++mIndex insert at 0, and
     * since it rises once per add it stays equal to mSnapshots.size() - 1.
     */
    private int mIndex = -1;
    private IRunnable runNotifyDataAdded;

    private Activity activity;

    public GetMoreAppInfo(Activity activity) {
        this.activity = activity;
    }

    public void getMoreApp(IRunnable runNotifyDataAdded) {
        this.runNotifyDataAdded = runNotifyDataAdded;
        DatabaseReference myRef = FirebaseDatabase.getInstance().getReference();
        Query query = myRef.child("MoreAppInfo");
        initQuery(query);
    }

    private void initQuery(Query query) {
        // Without a connection nothing is requested and the callback never runs; no error is
        // reported to the caller.
        if(!InternetConnectionChecking.checkConnection(activity)){
            return;
        }
        query.limitToFirst(mNumberPerPage)
                .startAt(mNextChildKey)
                .addChildEventListener(this);

    }

    @Override
    public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
        mCount++;
        mNextChildKey = dataSnapshot.getKey();
        // + 1 child
        if (mCount >  (mNumberPerPage + 1)) {
            return;
        }

        // Only the last stored key is compared, so a key that repeats with another key in between
        // is stored twice.
        if (checkDuplicateKey(mNextChildKey)) {
            return;
        }

        // +1 child
        mSnapshots.add(++mIndex, dataSnapshot);

        // s = previous child key
        MoreAppInfo moreAppInfo = dataSnapshot.getValue(MoreAppInfo.class);
        if (moreAppInfo != null) {
            if (runNotifyDataAdded != null) {
                runNotifyDataAdded.onRun(moreAppInfo);
            }
        }
    }

    /**
     * True only when the list is non-empty, the last stored key is non-empty, and it equals the
     * given key; an empty last key never counts as a duplicate.
     */
    private boolean checkDuplicateKey(String key) {
        if (mSnapshots.size() > 0) {
            DataSnapshot lastSnapshot = mSnapshots.get(mSnapshots.size() - 1);

            String keyLast = lastSnapshot == null ? "" : lastSnapshot.getKey();
            return !TextUtils.isEmpty(keyLast) && keyLast.equals(key);
        }
        return false;
    }

    @Override
    public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

    }

    @Override
    public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

    }

    @Override
    public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

    }

    @Override
    public void onCancelled(@NonNull DatabaseError databaseError) {

    }

}
