package com.example.paystub;

/**
 * Stand-in for the payment service that MainActivity pays orders through. It takes no money and
 * answers "unpaid", unless a test has set it to answer "paid" with {@link #setAnswerPaid(boolean)}.
 */
public final class PayService {

	private static boolean answerPaid = false;

	private PayService() {
	}

	/** For tests only: the answer that later payments get. */
	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	/** Pays the order; true when the payment went through. */
	public static boolean pay(String subject, String body, String totalFee, String orderId) {
		return answerPaid;
	}
}
