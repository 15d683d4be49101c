/*
 * Shared social actions: a delete-or-report flow for posts and comments, and follow or unfollow
 * toggles for users and topics. Each action builds a request from getApi(), composes it with
 * ioScheduler, ErrorTransformer and rxDialog, then subscribes. On success it shows a toast and
 * either runs a caller callback or posts an EventBus event. On error it prints the stack trace and
 * toasts the message when there is one. The delete-or-report flow has two copies that differ only
 * in the Context they give to dialogs, plus a plain-function wrapper, and the follow toggles are
 * plain functions with Context extension wrappers.
 */
package com.selvenor.petalarm.ui.social

import android.content.Context
import com.alibaba.fastjson.JSON
import module.base.BaseActivity
import module.bean.FollowChangeBean
import module.bean.TopicFollowChangeBean
import module.bean.TopicListBean
import module.common.dialog.BottomListDialog
import module.ext.ioScheduler
import module.ext.isSelf
import module.ext.myToast
import module.ext.rxDialog
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.widget.dialog.DialogUtil
import org.greenrobot.eventbus.EventBus

/**
 * Shows a one-item bottom list, then a confirm dialog, then deletes or reports. The choice rests
 * only on userId.isSelf(): your own content gets a delete option and anyone else's gets a report
 * option. Dialogs and the loading overlay use mContext rather than the receiver.
 */
fun <T : BaseActivity> T.deleteOrReportPost(userId: Int,
                                            id: Int,
                                            type: Int,//1：帖子 2：评论
                                            deleteCallback: () -> Unit) {
    val self = userId.isSelf()
    // The list always has exactly one entry, so the tapped position is never read below.
    val listOf = listOf(if (self) "删除" else "举报")
    BottomListDialog(mContext, listOf)
        .setOnItemClickListener { dialog, position ->
            dialog.dismiss()
            DialogUtil.showMsgDialog(mContext,
                if (self) "确定删除吗？" else "确定举报吗？",
                "我再想想",
                "确定") { dialog, which ->
                dialog.dismiss()
                // Only which == 1 starts a request; any other value just closes the dialog and
                // sends nothing.
                when (which) {
                    1 -> {
                        if (self) {
                            // Type 1 goes to postDelete and type 2 to commentDeleteBatch; any
                            // other type deletes nothing and shows no message.
                            when (type) {
                                1 -> {
                                    getApi().postDelete(id)
                                        .compose(ioScheduler())
                                        .compose(ErrorTransformer())
                                        .compose(rxDialog(mContext, "删除中..."))
                                        .subscribe({
                                            myToast("已删除")
                                            // The callback runs only after a successful delete, so
                                            // the caller can drop the item from its list; failed
                                            // deletes and reports never call it.
                                            deleteCallback.invoke()
                                        }, {
                                            // Failures print the stack trace and toast the
                                            // message; a null message shows no toast.
                                            it.printStackTrace()
                                            it.message?.let { it1 -> myToast(it1) }
                                        })
                                }
                                2 -> {
                                    // commentDeleteBatch takes a JSON array string, so a single id
                                    // of 42 is sent as "[42]".
                                    getApi().commentDeleteBatch(
                                        JSON.toJSONString(listOf(id))
                                    )
                                        .compose(ioScheduler())
                                        .compose(ErrorTransformer())
                                        .compose(rxDialog(mContext, "删除中..."))
                                        .subscribe({
                                            myToast("已删除")
                                            deleteCallback.invoke()
                                        }, {
                                            it.printStackTrace()
                                            it.message?.let { it1 -> myToast(it1) }
                                        })
                                }
                            }
                        } else {
                            // Reports pass type straight through, so post and comment reports
                            // share one endpoint; deleteCallback is not called on this path.
                            getApi().postReport(id, type)
                                .compose(ioScheduler())
                                .compose(ErrorTransformer())
                                .compose(rxDialog(mContext, "举报提交中..."))
                                .subscribe({
                                    myToast("已举报")
                                }, {
                                    it.printStackTrace()
                                    it.message?.let { it1 -> myToast(it1) }
                                })
                        }
                    }
                }
            }
        }
        .show()
}

/**
 * Same flow as the BaseActivity version, but the receiver itself is the Context for every dialog,
 * so it works from any Context.
 */
fun <T : Context> T.deleteOrReportPost(userId: Int,
                                       id: Int,
                                       type: Int,//1：帖子 2：评论
                                       deleteCallback: () -> Unit) {
    val self = userId.isSelf()
    BottomListDialog(this, listOf(if (self) "删除" else "举报"))
        .setOnItemClickListener { dialog, position ->
            dialog.dismiss()
            DialogUtil.showMsgDialog(this,
                if (self) "确定删除吗？" else "确定举报吗？",
                "我再想想",
                "确定") { dialog, which ->
                dialog.dismiss()
                when (which) {
                    1 -> {
                        if (self) {
                            when (type) {
                                1 -> {
                                    getApi().postDelete(id)
                                        .compose(ioScheduler())
                                        .compose(ErrorTransformer())
                                        .compose(rxDialog(this, "删除中..."))
                                        .subscribe({
                                            myToast("已删除")
                                            deleteCallback.invoke()
                                        }, {
                                            it.printStackTrace()
                                            it.message?.let { it1 -> myToast(it1) }
                                        })
                                }
                                2 -> {
                                    getApi().commentDeleteBatch(
                                        JSON.toJSONString(listOf(id))
                                    )
                                        .compose(ioScheduler())
                                        .compose(ErrorTransformer())
                                        .compose(rxDialog(this, "删除中..."))
                                        .subscribe({
                                            myToast("已删除")
                                            deleteCallback.invoke()
                                        }, {
                                            it.printStackTrace()
                                            it.message?.let { it1 -> myToast(it1) }
                                        })
                                }
                            }
                        } else {
                            getApi().postReport(id, type)
                                .compose(ioScheduler())
                                .compose(ErrorTransformer())
                                .compose(rxDialog(this, "举报提交中..."))
                                .subscribe({
                                    myToast("已举报")
                                }, {
                                    it.printStackTrace()
                                    it.message?.let { it1 -> myToast(it1) }
                                })
                        }
                    }
                }
            }
        }
        .show()
}

/**
 * JvmName is needed because this function and the extension above both compile to a static method
 * taking (Context, Int, Int, Int, Function0), which would clash on the JVM.
 */
@JvmName("deleteOrReportPostOf")
fun deleteOrReportPost(context: Context, userId: Int, id: Int, type: Int, deleteCallback: () -> Unit) =
    context.deleteOrReportPost(userId, id, type, deleteCallback)

/**
 * isFollow is the current state: true sends unFollow and false sends follow. The posted event is a
 * one-element list holding the new state, false after unfollow and true after follow.
 */
fun toggleFollow(context: Context, user_id: Int, isFollow: Boolean) {
    if (isFollow) {
        getApi().unFollow(user_id)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .compose(rxDialog(context))
            .subscribe({
                myToast("取消关注")
                EventBus.getDefault()
                    .post(mutableListOf(FollowChangeBean(user_id, false)))
            }, {
                it.printStackTrace()
                it.message?.let { it1 -> myToast(it1) }
            })
    } else {
        getApi().follow(user_id)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .compose(rxDialog(context))
            .subscribe({
                myToast("已关注")
                EventBus.getDefault()
                    .post(mutableListOf(FollowChangeBean(user_id, true)))
            }, {
                it.printStackTrace()
                it.message?.let { it1 -> myToast(it1) }
            })
    }
}

/**
 * Any nonzero is_follow counts as followed and leads to unTopicFollow. bean is not changed here.
 * Both branches post the same TopicFollowChangeBean(pos, bean.id), so the event does not say which
 * way the state changed, and a subscriber has to work that out itself.
 */
fun toggleTopicFollow(context: Context, pos: Int, bean: TopicListBean) {
    if (bean.is_follow != 0) {
        getApi().unTopicFollow(bean.id)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .compose(rxDialog(context))
            .subscribe({
                myToast("取消关注")
                EventBus.getDefault()
                    .post(TopicFollowChangeBean(pos, bean.id))
            }, {
                it.printStackTrace()
                it.message?.let { it1 -> myToast(it1) }
            })
    } else {
        getApi().topicFollow(bean.id)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .compose(rxDialog(context))
            .subscribe({
                myToast("已关注")
                EventBus.getDefault()
                    .post(TopicFollowChangeBean(pos, bean.id))
            }, {
                it.printStackTrace()
                it.message?.let { it1 -> myToast(it1) }
            })
    }
}

/**
 * Extension wrapper; JvmName keeps its JVM signature (Context, Int, Boolean) from clashing with
 * the top-level toggleFollow.
 */
@JvmName("toggleFollowOf")
fun Context.toggleFollow(user_id: Int, isFollow: Boolean) = toggleFollow(this, user_id, isFollow)

/**
 * Extension wrapper; JvmName keeps its JVM signature (Context, Int, TopicListBean) from clashing
 * with the top-level toggleTopicFollow.
 */
@JvmName("toggleTopicFollowOf")
fun Context.toggleTopicFollow(pos: Int, bean: TopicListBean) = toggleTopicFollow(this, pos, bean)
