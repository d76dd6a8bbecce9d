/*
 * Binds a replaceable list of PaymentModel rows to RecyclerView cards. The adapter owns the
 * current list and inflates item_payment_card for each holder. Each PaymentViewHolder looks up its
 * five text views once and fills them from one payment in bind.
 */
package com.example.upalashitha_admin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.upalashitha_admin.network.PaymentModel

/**
 * Shows one card per payment; the list is replaced wholesale by updateData.
 */
class PaymentsAdapter(private var paymentList: List<PaymentModel>) :
    RecyclerView.Adapter<PaymentsAdapter.PaymentViewHolder>() {

    fun updateData(newList: List<PaymentModel>) {
        paymentList = newList
        // The whole list is treated as changed, since no diff against the old list is made, so
        // every visible card is rebound.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_payment_card, parent, false)
        return PaymentViewHolder(view)
    }

    override fun onBindViewHolder(holder: PaymentViewHolder, position: Int) {
        // position comes from RecyclerView and stays below getItemCount, so it indexes the current
        // list directly.
        holder.bind(paymentList[position])
    }

    override fun getItemCount(): Int = paymentList.size

    /**
     * Each holder keeps its view references, so binding a recycled card only sets text.
     */
    inner class PaymentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvStudentName: TextView = itemView.findViewById(R.id.tvStudentName)
        private val tvClassSchool: TextView = itemView.findViewById(R.id.tvClassSchool)
        private val tvModeTxn: TextView = itemView.findViewById(R.id.tvModeTxn)
        private val tvAmount: TextView = itemView.findViewById(R.id.tvAmount)
        private val tvPaymentDate: TextView = itemView.findViewById(R.id.tvPaymentDate)

        fun bind(payment: PaymentModel) {
            tvStudentName.text = payment.studentName
            // The labels are built in code rather than taken from string resources, so they stay
            // in English whatever language is saved.
            tvClassSchool.text = "Class: ${payment.studentClass} • School: ${payment.schoolCode}"
            tvModeTxn.text = "${payment.paymentMode} • Txn: ${payment.transactionId}"
            // No number formatting is applied; the amount is printed in its own string form after
            // the rupee sign.
            tvAmount.text = "₹ ${payment.amount}"
            tvPaymentDate.text = payment.paymentDate
        }
    }
}
