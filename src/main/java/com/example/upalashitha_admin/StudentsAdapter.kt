/*
 * Shows student requests as cards in a RecyclerView, passes edit and delete taps back to the
 * caller, and has a photo button that opens the image outside the app. Data arrives through the
 * constructor or updateData, which replaces the list and forces a full redraw. RecyclerView then
 * calls onCreateViewHolder and onBindViewHolder, and the holder's bind copies each nullable field
 * into its text view. Edit receives the full RequestModel, while delete receives only its id.
 */
package com.example.upalashitha_admin

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.upalashitha_admin.network.RequestModel

class StudentsAdapter(
    private var studentList: List<RequestModel>,
    private val onEditClick: (RequestModel) -> Unit,
    private val onDeleteClick: (Int) -> Unit
) : RecyclerView.Adapter<StudentsAdapter.StudentViewHolder>() {

    fun updateData(newList: List<RequestModel>) {
        studentList = newList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StudentViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_student_card, parent, false)
        return StudentViewHolder(view)
    }

    override fun onBindViewHolder(holder: StudentViewHolder, position: Int) {
        val student = studentList[position]
        holder.bind(student)
    }

    override fun getItemCount() = studentList.size

    inner class StudentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvSlNo: TextView = itemView.findViewById(R.id.tvSlNo)
        private val tvSchoolCode: TextView = itemView.findViewById(R.id.tvSchoolCode)
        private val tvStudentName: TextView = itemView.findViewById(R.id.tvStudentName)
        private val tvGender: TextView = itemView.findViewById(R.id.tvGender)
        private val tvClass: TextView = itemView.findViewById(R.id.tvClass)
        private val tvSection: TextView = itemView.findViewById(R.id.tvSection)
        private val tvSats: TextView = itemView.findViewById(R.id.tvSats)
        private val tvPhone: TextView = itemView.findViewById(R.id.tvPhone)
        private val tvMedium: TextView = itemView.findViewById(R.id.tvMedium)
        private val tvEmail: TextView = itemView.findViewById(R.id.tvEmail)
        private val tvStatus: TextView = itemView.findViewById(R.id.tvStatus)

        private val tvEducation: TextView = itemView.findViewById(R.id.tvEducation)
        private val tvTxnId: TextView = itemView.findViewById(R.id.tvTxnId)

        private val btnEdit: Button = itemView.findViewById(R.id.btnEdit)
        private val btnDelete: Button = itemView.findViewById(R.id.btnDelete)
        private val btnViewPhoto: Button = itemView.findViewById(R.id.btnViewPhoto)

        fun bind(student: RequestModel) {
            // The serial number comes from the row's position plus one, not from the model, so the
            // third card shows 3 and the numbers follow list order.
            tvSlNo.text = (adapterPosition + 1).toString()
            // A null field shows as empty text, so a recycled card never keeps the previous
            // student's value; only status has a visible default.
            tvSchoolCode.text = student.schoolCode ?: ""
            tvStudentName.text = student.studentName ?: ""
            tvGender.text = student.gender ?: ""
            tvClass.text = student.studentClass ?: ""
            tvSection.text = student.section ?: ""
            tvSats.text = student.satsNo ?: ""
            tvPhone.text = student.contactNo ?: ""
            tvMedium.text = student.medium ?: ""
            tvEmail.text = student.email ?: ""
            // A missing status is displayed as Pending, and the color check below treats it the
            // same way: only the exact, case-sensitive strings Approved and Rejected get green or
            // red, so null, Pending or any other value falls through to orange.
            tvStatus.text = student.status ?: "Pending"

            tvEducation.text = student.educationType ?: ""
            tvTxnId.text = student.transactionId ?: ""

            // Status Colors
            if (student.status == "Approved") {
                tvStatus.setTextColor(Color.parseColor("#388E3C")) // Green
                tvStatus.setBackgroundColor(Color.parseColor("#C8E6C9"))
            } else if (student.status == "Rejected") {
                tvStatus.setTextColor(Color.parseColor("#D32F2F")) // Red
                tvStatus.setBackgroundColor(Color.parseColor("#FFCDD2"))
            } else {
                tvStatus.setTextColor(Color.parseColor("#F57C00")) // Orange
                tvStatus.setBackgroundColor(Color.parseColor("#FFE0B2"))
            }

            // Listeners are reassigned on each bind so that a recycled card edits or deletes the
            // student it now shows.
            btnEdit.setOnClickListener { onEditClick(student) }
            btnDelete.setOnClickListener { onDeleteClick(student.id) }
            btnViewPhoto.setOnClickListener {
                val photoUrl = student.photoUrl
                // A null or empty photo path makes the tap do nothing.
                if (!photoUrl.isNullOrEmpty()) {
                    // Relative photo paths are resolved against the cards base URL
                    val url = if (photoUrl.startsWith("http")) photoUrl else "https://portal.example/cards/$photoUrl"
                    // The startsWith check on http also accepts https links, which are used
                    // unchanged, while any other path gets the prefix. The view intent leaves
                    // opening the URL to whatever app handles it, such as a browser.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    itemView.context.startActivity(intent)
                }
            }
        }
    }
}
