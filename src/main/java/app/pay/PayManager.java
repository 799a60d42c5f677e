/*
 * Drives one in-app purchase at a time through a state machine. startPay queues INIT, which stores
 * the request and queues server order creation; a created order queues the billing launch; the
 * host then reports acknowledgement and the billing outcome, and a reported success queues server
 * verification of the matching receipt. Every step runs on the main looper through mainHandler,
 * checks the PayFlowStore state first and then advances it, so late or out-of-order callbacks are
 * only logged. acknowledgePurchase must come before onPaySuccess, because verification needs the
 * PAY_SUCCESS state that only an acknowledged purchase reaches.
 */
package app.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.billing.BillingRequest;
import app.billing.GoogleBillingClient;
import app.callback.BusinessCallback;
import app.payflow.PayCallback;
import app.payflow.PayCanceledResult;
import app.payflow.PayFlow.PayFlowListener;
import app.payflow.PayFlowStore;
import app.payment.PurchaseRequest;
import purchase.PurchaseResult;
import purchase.PurchaseRequests;
import app.util2.CollectionUtils;
import app.util2.FileLogger;
import com.ellevik.teameet.googlepay.handler.product.GooglePayProductInfo;
import com.ellevik.teameet.pay.base.pay.OrderInfo;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.pay.PayAction;
import com.telnevio.weldefen.main.pay.PayFlowState;
import com.telnevio.weldefen.main.pay.VerifyPurchaseResult;
import pay.FailedResult;
import pay.googlepay.BasePayment;
import task.CancelableTask;

import java.util.ArrayList;
import java.util.List;

public class PayManager extends BasePayment implements PayController {
    /**
     * Shared record of the flow in progress: state, activity, product, callback, order info and
     * billing task. The action handlers and posted callbacks read and write it on the main thread.
     */
    @NonNull
    private final PayFlowStore payFlow = new PayFlowStore();

    /**
     * Serializes the flow on the main looper. The what code of a PayAction picks the handler;
     * codes matching no action are ignored.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            int msgWhat = msg.what;

            // The casts of msg.obj hold because startPay puts a PurchaseRequest on INIT and
            // onPaySuccess puts the purchase list on VERIFY_PURCHASE.
            if (msgWhat == PayAction.INIT.getValue()) {
                handleInitAction((PurchaseRequest) msg.obj);
            } else if (msgWhat == PayAction.CREATE_ORDER_BY_SERVER.getValue()) {
                handleCreateOrderAction();
            } else if (msgWhat == PayAction.LAUNCH_BILLING_FLOW.getValue()) {
                handleLaunchBillingFlowAction();
            } else if (msgWhat == PayAction.VERIFY_PURCHASE.getValue()) {
                handleVerifyPurchaseAction((List<PurchaseResult>) msg.obj);
            } else if (msgWhat == PayAction.CANCEL.getValue()) {
                handleCancelAction();
            }
        }
    };

    public PayManager(@NonNull GoogleBillingClient googlePayManager, @NonNull PayFlowListener callback) {
        super(googlePayManager, callback);
    }

    /**
     * Each notify helper calls the callback only when it is non-null and then resets payFlow, so
     * any reported outcome also ends the current flow.
     */
    private void notifyPayCanceled(@Nullable PayCallback callback, @NonNull String canceledReason) {
        FileLogger.debug(tag, "callbackOnFinalPayCanceled : reason=" + canceledReason);
        if (callback != null) {
            callback.onFinalPayCanceled(new PayCanceledResult(canceledReason));
        }
        payFlow.reset();
    }

    private void notifyPayFailed(@Nullable PayCallback callback, @Nullable FailedResult failedResult) {
        FileLogger.debug(tag, "callbackOnFinalPayFailed : failedResult=" + failedResult);
        if (callback != null) {
            callback.onFinalPayFailed(failedResult);
        }
        payFlow.reset();
    }

    private void notifyPaySuccess(@Nullable PayCallback callback, @NonNull VerifyPurchaseResult verifyPurchaseResult) {
        FileLogger.debug(tag, "callbackOnFinalPaySuccess : verifyPurchaseResult=" + verifyPurchaseResult);
        if (callback != null) {
            callback.onFinalPaySuccess(verifyPurchaseResult);
        }
        payFlow.reset();
    }

    /**
     * Gate for the message-driven actions. INIT needs an idle or finished flow, each later step
     * needs one specific state, CANCEL is always allowed and any other action is refused. For
     * example, LAUNCH_BILLING_FLOW while the state is CREATING_ORDER returns false.
     */
    private boolean canEnterAction(PayFlowState currentPayFlowState, @NonNull PayAction newAction) {
        boolean can;
        if (newAction == PayAction.INIT) {
            can = currentPayFlowState == PayFlowState.IDLE || PayFlowState.isFlowDone(currentPayFlowState);

        } else if (newAction == PayAction.CREATE_ORDER_BY_SERVER) {
            can = currentPayFlowState == PayFlowState.INITIALIZED;

        } else if (newAction == PayAction.LAUNCH_BILLING_FLOW) {
            can = currentPayFlowState == PayFlowState.CREATE_ORDER_SUCCESS;

        } else if (newAction == PayAction.VERIFY_PURCHASE) {
            can = currentPayFlowState == PayFlowState.PAY_SUCCESS;

        } else if (newAction == PayAction.CANCEL) {
            can = true;

        } else {
            can = false;
        }

        return can;
    }

    /**
     * No state check here, so it ends the flow at whatever stage it is in; CANCEL is sent only by
     * cancelPay, which clears the queue first.
     */
    private void handleCancelAction() {
        FileLogger.debug(tag, "dealCancelAction");
        notifyPayCanceled(payFlow.getCallback(), "cancel pay");
        payFlow.reset();
    }

    /**
     * Needs INITIALIZED and cancels the flow otherwise. CREATING_ORDER is set before the request
     * so the response callbacks can tell whether the flow is still waiting for them.
     */
    private void handleCreateOrderAction() {
        FileLogger.debug(tag, "dealCreateOrderByServerAction");
        if (!canEnterAction(payFlow.getState(), PayAction.CREATE_ORDER_BY_SERVER)) {
            notifyPayCanceled(payFlow.getCallback(), "current state can't create order when state:" + payFlow.getState());
            return;
        }

        payFlow.setState(PayFlowState.CREATING_ORDER);

        PurchaseRequests.createOrder(payFlow.getProductInfo().getProductId(), new BusinessCallback<BaseEntity<OrderInfo>>(payFlow.getActivity(), false, true, false) {
            @Override
            public void onSuccess(@NonNull BaseEntity<OrderInfo> baseEntity) {
                super.onSuccess(baseEntity);
                PayFlowState currentPayFlowState = payFlow.getState();
                // A response that arrives after the flow has left CREATING_ORDER fails this check
                // and is only logged.
                if (currentPayFlowState != PayFlowState.CREATING_ORDER) {
                    FileLogger.warn(tag, "createOrder onSuccess : currentPayFlowState illegal =" + currentPayFlowState);
                    return;
                }

                OrderInfo orderInfo = baseEntity.getPayload();
                // A successful response with no order payload is treated as a failure with code
                // 2000 and message network error.
                if (orderInfo == null) {
                    payFlow.setState(PayFlowState.CREATE_ORDER_FAILED);

                    String msg = "network error";
                    FailedResult failedResult = createOrder("CreateOrderFailed", 2000, msg);
                    notifyPayFailed(payFlow.getCallback(), failedResult);

                    return;
                }

                // The stored order id is later used to pick this purchase out of the billing
                // results. The launch is queued on mainHandler like every other step.
                payFlow.setOrderInfo(orderInfo);

                Message msg = Message.obtain();
                msg.what = PayAction.LAUNCH_BILLING_FLOW.getValue();

                mainHandler.sendMessage(msg);
            }

            @Override
            public void onFail(BaseEntity<OrderInfo> baseEntity) {
                super.onFail(baseEntity);
                PayFlowState currentPayFlowState = payFlow.getState();
                if (currentPayFlowState != PayFlowState.CREATING_ORDER) {
                    FileLogger.warn(tag, "createOrder onFail : currentPayFlowState illegal =" + currentPayFlowState);
                    return;
                }
                payFlow.setState(PayFlowState.CREATE_ORDER_FAILED);

                // With no response entity the defaults 2000 and network error are reported;
                // otherwise the server's status and message are passed on.
                int errorCode = 2000;
                String msg = "network error";

                if (baseEntity != null) {
                    errorCode = baseEntity.getStatus();
                    msg = baseEntity.getMsg();
                }

                FailedResult failedResult = createOrder("CreateOrderFailed", errorCode, msg);
                notifyPayFailed(payFlow.getCallback(), failedResult);
            }
        });
    }

    /**
     * Needs CREATE_ORDER_SUCCESS and cancels the flow otherwise. The billing client's callbacks
     * are posted back to mainHandler so their state checks run on the main thread with the rest of
     * the flow.
     */
    private void handleLaunchBillingFlowAction() {
        FileLogger.debug(tag, "dealLaunchBillingFlowAction");
        if (!canEnterAction(payFlow.getState(), PayAction.LAUNCH_BILLING_FLOW)) {
            notifyPayCanceled(payFlow.getCallback(), "current state can't launch billing flow when state:" + payFlow.getState());
            return;
        }

        BillingRequest billingRequest = new BillingRequest(payFlow.getOrderInfo(), payFlow.getProductInfo());

        CancelableTask billingTask = client.launchBillingFlow(payFlow.getActivity(), billingRequest, new pay.PayCallback() {
            @Override
            public void onSuccess() {
                mainHandler.post(this::onLaunchBillingFlowSuccess);
            }

            @Override
            public void onFailure(@NonNull FailedResult failedResult) {
                mainHandler.post(() -> onLaunchBillingFlowFailed(failedResult));
            }

            // The launch failure is reported, and the flow reset, only while the state is still
            // LAUNCH_BILLING_FLOW.
            private void onLaunchBillingFlowFailed(FailedResult failedResult) {
                PayFlowState currentPayFlowState = payFlow.getState();
                if (currentPayFlowState != PayFlowState.LAUNCH_BILLING_FLOW) {
                    FileLogger.warn(tag, "dealLaunchBillingFlow onLaunchBillingFlowFailed : currentPayFlowState illegal =" + currentPayFlowState);
                    return;
                }
                payFlow.setState(PayFlowState.LAUNCH_BILLING_FLOW_FAILED);
                // 此处都是启动支付失败，不会涉及验证响应结果
                notifyPayFailed(payFlow.getCallback(), failedResult);
            }

            // This success only means the billing flow was launched. The purchase outcome arrives
            // later through onPaySuccess, onPayFailed or onPayCanceled.
            private void onLaunchBillingFlowSuccess() {
                PayFlowState currentPayFlowState = payFlow.getState();
                if (currentPayFlowState != PayFlowState.LAUNCH_BILLING_FLOW) {
                    FileLogger.warn(tag, "dealLaunchBillingFlow onLaunchBillingFlowSuccess : currentPayFlowState illegal =" + currentPayFlowState);
                    return;
                }
                payFlow.setState(PayFlowState.LAUNCH_BILLING_FLOW_SUCCESS);
            }
        });
        payFlow.setTask(billingTask);
    }

    /**
     * A refused INIT notifies the callback of the new request. payFlow still holds the callback of
     * the flow already in progress.
     */
    private void handleInitAction(@NonNull PurchaseRequest purchaseRequest) {
        FileLogger.debug(tag, "dealPayInitAction productInfo=" + purchaseRequest.getProductInfo());

        if (!canEnterAction(payFlow.getState(), PayAction.INIT)) {
            notifyPayCanceled(purchaseRequest.getCallback(), "current state can't init pay when state:" + payFlow.getState());
            return;
        }

        // Activity, product and callback are stored for the later steps before order creation is
        // queued.
        payFlow.init(purchaseRequest.getActivity(), purchaseRequest.getProductInfo(), purchaseRequest.getCallback());

        Message msg = Message.obtain();
        msg.what = PayAction.CREATE_ORDER_BY_SERVER.getValue();

        mainHandler.sendMessage(msg);
    }

    /**
     * Reached from onPaySuccess and needs PAY_SUCCESS, which handlePaySuccessAction sets only from
     * ACKNOWLEDGE_PURCHASE. Without an earlier acknowledgePurchase this check fails and the flow
     * is cancelled.
     */
    private void handleVerifyPurchaseAction(@NonNull List<PurchaseResult> resultList) {
        if (!canEnterAction(payFlow.getState(), PayAction.VERIFY_PURCHASE)) {
            notifyPayCanceled(payFlow.getCallback(), "current state can't verify purchase flow when state:" + payFlow.getState());
            return;
        }

        // Only the receipt for the stored order is kept. If none matches, the method returns with
        // the state left at PAY_SUCCESS and no callback is made.
        resultList = filterCurrentPayResults(resultList);
        if (!CollectionUtils.isListNotEmpty(resultList)) {
            FileLogger.error(tag, "dealVerifyPurchaseAction : resultList is null");
            return;
        }

        // Set before the request so that only responses for this verification round pass the
        // checks below.
        payFlow.setState(PayFlowState.VERIFYING_PURCHASE);

        PurchaseRequests.verifyPurchase(resultList, new BusinessCallback<BaseEntity<VerifyPurchaseResult>>(payFlow.getActivity(), false, true, false) {
            @Override
            public void onSuccess(@NonNull BaseEntity<VerifyPurchaseResult> baseEntity) {
                super.onSuccess(baseEntity);
                PayFlowState currentPayFlowState = payFlow.getState();
                if (currentPayFlowState != PayFlowState.VERIFYING_PURCHASE) {
                    FileLogger.warn(tag, "dealVerifyPurchaseAction verifyPurchase onSuccess : currentPayFlowState illegal =" + currentPayFlowState);
                    return;
                }
                VerifyPurchaseResult verifyPurchaseResult = baseEntity.getPayload();
                // A missing payload and an empty successReceipts list both fail with code 2001;
                // only a non-empty list of success receipts counts as verified.
                if (verifyPurchaseResult == null) {
                    FileLogger.debug(tag, "dealVerifyPurchaseAction verifyPurchase : verifyPurchaseResult is null");
                    payFlow.setState(PayFlowState.VERIFY_PURCHASE_FAILED);

                    String msg = "verifyPurchaseResult is null";
                    FailedResult failedResult = createOrder("VerifyPurchaseFailed", 2001, msg);
                    notifyPayFailed(payFlow.getCallback(), failedResult);
                    return;
                }
                if (!CollectionUtils.isListNotEmpty(verifyPurchaseResult.getSuccessReceipts())) {
                    FileLogger.debug(tag, "dealVerifyPurchaseAction verifyPurchase : successReceipts is null");
                    payFlow.setState(PayFlowState.VERIFY_PURCHASE_FAILED);

                    String msg = "successReceipts is null";
                    FailedResult failedResult = createOrder("VerifyPurchaseFailed", 2001, msg);
                    notifyPayFailed(payFlow.getCallback(), failedResult);

                    return;
                }
                payFlow.setState(PayFlowState.VERIFY_PURCHASE_SUCCESS);

                // notifyPaySuccess resets payFlow before onFlowFinished runs. This success path is
                // the only place that calls onFlowFinished.
                notifyPaySuccess(payFlow.getCallback(), baseEntity.getPayload());
                callback.onFlowFinished();
            }

            @Override
            public void onFail(BaseEntity<VerifyPurchaseResult> baseEntity) {
                super.onFail(baseEntity);
                PayFlowState currentPayFlowState = payFlow.getState();
                if (currentPayFlowState != PayFlowState.VERIFYING_PURCHASE) {
                    FileLogger.warn(tag, "dealVerifyPurchaseAction verifyPurchase onFail : currentPayFlowState illegal =" + currentPayFlowState);
                    return;
                }
                payFlow.setState(PayFlowState.VERIFY_PURCHASE_FAILED);

                int errorCode = 2000;
                String msg = "network error";

                if (baseEntity != null) {
                    errorCode = baseEntity.getStatus();
                    msg = baseEntity.getMsg();
                }

                FailedResult failedResult = createOrder("VerifyPurchaseFailed", errorCode, msg);
                notifyPayFailed(payFlow.getCallback(), failedResult);
            }
        });
    }

    /**
     * Returns null when no order id is stored; otherwise a list holding at most the first non-null
     * result whose order id equals it. For example, order id A with results [null, B, A, A] gives
     * a list with only the first A.
     */
    private List<PurchaseResult> filterCurrentPayResults(@NonNull List<PurchaseResult> resultList) {
        OrderInfo orderInfo = payFlow.getOrderInfo();

        String orderId = orderInfo != null ? orderInfo.getOrderId() : null;
        if (TextUtils.isEmpty(orderId)) {
            FileLogger.debug(tag, "filterCurrentPayResult verifyPurchase : orderId is null");
            return null;
        }

        List<PurchaseResult> currentReceiptList = new ArrayList<>();
        for (PurchaseResult result : resultList) {
            if (result == null) {
                continue;
            }
            if (orderId.equals(result.getOrderId())) {
                currentReceiptList.add(result);
                break;
            }
        }
        return currentReceiptList;
    }

    /**
     * Moves LAUNCH_BILLING_FLOW_SUCCESS to ACKNOWLEDGE_PURCHASE; in any other state the call is
     * only logged.
     */
    private void handleAcknowledgeAction() {
        PayFlowState currentPayFlowState = payFlow.getState();
        if (currentPayFlowState != PayFlowState.LAUNCH_BILLING_FLOW_SUCCESS) {
            FileLogger.warn(tag, "dealAcknowledgePurchase : currentPayFlowState illegal =" + currentPayFlowState);
            return;
        }
        payFlow.setState(PayFlowState.ACKNOWLEDGE_PURCHASE);
    }

    /**
     * A billing cancel is accepted both before and after acknowledgement, then reported, and the
     * flow is reset.
     */
    private void handlePayCanceledAction() {
        PayFlowState currentPayFlowState = payFlow.getState();
        if (currentPayFlowState != PayFlowState.LAUNCH_BILLING_FLOW_SUCCESS && currentPayFlowState != PayFlowState.ACKNOWLEDGE_PURCHASE) {
            FileLogger.warn(tag, "dealPayCanceled : currentPayFlowState illegal =" + currentPayFlowState);
            return;
        }
        payFlow.setState(PayFlowState.PAY_CANCELED);
        notifyPayCanceled(payFlow.getCallback(), "billing user canceled");
    }

    /**
     * Billing failures are accepted in the same two states as cancels, then reported, and the flow
     * is reset.
     */
    private void handlePayFailedAction(FailedResult failedResult) {
        PayFlowState currentPayFlowState = payFlow.getState();
        if (currentPayFlowState != PayFlowState.LAUNCH_BILLING_FLOW_SUCCESS && currentPayFlowState != PayFlowState.ACKNOWLEDGE_PURCHASE) {
            FileLogger.warn(tag, "dealPayFailed : currentPayFlowState illegal =" + currentPayFlowState);
            return;
        }
        payFlow.setState(PayFlowState.PAY_FAILED);
        notifyPayFailed(payFlow.getCallback(), failedResult);
    }

    /**
     * Only an acknowledged purchase can move to PAY_SUCCESS, the state that verification requires.
     */
    private void handlePaySuccessAction() {
        PayFlowState currentPayFlowState = payFlow.getState();
        if (currentPayFlowState != PayFlowState.ACKNOWLEDGE_PURCHASE) {
            FileLogger.warn(tag, "dealPaySuccess : currentPayFlowState illegal =" + currentPayFlowState);
            return;
        }
        payFlow.setState(PayFlowState.PAY_SUCCESS);
    }

    // ************************供PayController对外使用的接口************************
    @Override
    public boolean needAcknowledgePurchase() {
        // Unlike the other entry points, this reads the state directly on the caller's thread. It
        // is true only after the billing flow launched and before acknowledgement.
        PayFlowState currentPayFlowState = payFlow.getState();
        boolean isLegal = true;
        if (currentPayFlowState != PayFlowState.LAUNCH_BILLING_FLOW_SUCCESS) {
            isLegal = false;
            FileLogger.warn(tag, "needAcknowledgePurchase : currentPayFlowState illegal =" + currentPayFlowState);
        }
        FileLogger.debug(tag, "needAcknowledgePurchase : needAcknowledgePurchase=" + isLegal);
        return isLegal;
    }

    @Override
    public void onPaySuccess(@NonNull List<PurchaseResult> resultList) {
        FileLogger.debug(tag, "dealPaySuccess");
        // The state change is posted before the verify message is sent. Both go into the same
        // main-looper queue in that order, so PAY_SUCCESS is already set when verification checks
        // it.
        mainHandler.post(this::handlePaySuccessAction);

        Message msg = Message.obtain();
        msg.what = PayAction.VERIFY_PURCHASE.getValue();
        msg.obj = resultList;

        mainHandler.sendMessage(msg);
    }

    @Override
    public void onPayFailed(@NonNull FailedResult failedResult) {
        FileLogger.debug(tag, "dealPayFailed : failedResult=" + failedResult);
        // Posted so the state check and the failure report run on the main thread.
        mainHandler.post(() -> handlePayFailedAction(failedResult));
    }

    @Override
    public void acknowledgePurchase() {
        FileLogger.debug(tag, "dealAcknowledgePurchase");
        mainHandler.post(this::handleAcknowledgeAction);
    }


    @Override
    public void startPay(@NonNull Activity activity, @NonNull GooglePayProductInfo productInfo, @NonNull PayCallback callback) {
        FileLogger.debug(tag, "pay : productInfo=" + productInfo);
        // Only wraps the arguments in a PurchaseRequest and queues INIT. Whether the pay starts is
        // decided later by handleInitAction, so a refusal comes back through the callback.
        Message msg = Message.obtain();
        msg.what = PayAction.INIT.getValue();

        PurchaseRequest purchaseRequest = new PurchaseRequest(activity, productInfo, callback);
        msg.obj = purchaseRequest;

        mainHandler.sendMessage(msg);
    }

    @Override
    public void cancelPay() {
        FileLogger.debug(tag, "cancelPay");

        //  清理掉之前的message
        mainHandler.removeCallbacksAndMessages(null);

        // The cancel is queued after the clear, so no earlier step runs after it. Server responses
        // already in flight are not removed; their own state checks decide whether they act.
        Message msg = Message.obtain();
        msg.what = PayAction.CANCEL.getValue();

        mainHandler.sendMessage(msg);
    }

    @Override
    public void onPayCanceled() {
        FileLogger.debug(tag, "dealPayCanceled");
        mainHandler.post(this::handlePayCanceledAction);
    }
}
