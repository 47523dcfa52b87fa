package com.ralverio.companionutil;

public final class R
{
	public static final class anim
	{
		public static final int com_ralverio_companionutil_anim_slide_out_osk = 2130968576;
	}

	public static final class drawable
	{
		public static final int com_ralverio_companionutil_drawable_alert_dialog = 2130837504;
		public static final int com_ralverio_companionutil_drawable_alert_dialog_button = 2130837505;
		public static final int com_ralverio_companionutil_drawable_alert_dialog_button_no_press = 2130837506;
		public static final int com_ralverio_companionutil_drawable_alert_dialog_button_press = 2130837507;
		public static final int com_ralverio_companionutil_drawable_background = 2130837508;
		public static final int com_ralverio_companionutil_drawable_boder = 2130837509;
		public static final int com_ralverio_companionutil_drawable_button = 2130837510;
		public static final int com_ralverio_companionutil_drawable_button_no_press = 2130837511;
		public static final int com_ralverio_companionutil_drawable_button_press = 2130837512;
		public static final int com_ralverio_companionutil_drawable_common_background = 2130837513;
		public static final int com_ralverio_companionutil_drawable_common_native_header = 2130837514;
		public static final int com_ralverio_companionutil_drawable_common_native_list_sepalator = 2130837515;
		public static final int com_ralverio_companionutil_drawable_edit_white_frame = 2130837516;
		public static final int com_ralverio_companionutil_drawable_exclamationmark = 2130837517;
		public static final int com_ralverio_companionutil_drawable_header_button = 2130837518;
		public static final int com_ralverio_companionutil_drawable_header_button_no_press = 2130837519;
		public static final int com_ralverio_companionutil_drawable_header_button_press = 2130837520;
		public static final int com_ralverio_companionutil_drawable_loading_base = 2130837521;
		public static final int com_ralverio_companionutil_drawable_phone_loading = 2130837522;
		public static final int com_ralverio_companionutil_drawable_phone_login_passcode_asterisk = 2130837523;
		public static final int com_ralverio_companionutil_drawable_phone_login_passcode_asterisk_small = 2130837524;
		public static final int com_ralverio_companionutil_drawable_ps4 = 2130837525;
	}

	public static final class id
	{
		public static final int com_ralverio_companionutil_id_alert_confirm_game_name2_text = 2131165222;
		public static final int com_ralverio_companionutil_id_alert_confirm_game_name_text = 2131165220;
		public static final int com_ralverio_companionutil_id_alert_confirm_message_text = 2131165219;
		public static final int com_ralverio_companionutil_id_alert_confirm_negative_button = 2131165224;
		public static final int com_ralverio_companionutil_id_alert_confirm_positive_button = 2131165225;
		public static final int com_ralverio_companionutil_id_alert_confirm_user_text = 2131165221;
		public static final int com_ralverio_companionutil_id_alert_confirm_user_text2 = 2131165223;
		public static final int com_ralverio_companionutil_id_alert_positive_button = 2131165218;
		public static final int com_ralverio_companionutil_id_alert_text = 2131165217;
		public static final int com_ralverio_companionutil_id_column_ip = 2131165227;
		public static final int com_ralverio_companionutil_id_column_name = 2131165226;
		public static final int com_ralverio_companionutil_id_connecting_cancel_button = 2131165185;
		public static final int com_ralverio_companionutil_id_connecting_name_text = 2131165186;
		public static final int com_ralverio_companionutil_id_connecting_progress_text = 2131165189;
		public static final int com_ralverio_companionutil_id_connecting_status_text = 2131165187;
		public static final int com_ralverio_companionutil_id_discovery_cancel_button = 2131165190;
		public static final int com_ralverio_companionutil_id_login_processing_loading_image = 2131165192;
		public static final int com_ralverio_companionutil_id_login_processing_title_text = 2131165191;
		public static final int com_ralverio_companionutil_id_passcode_input_title_text = 2131165193;
		public static final int com_ralverio_companionutil_id_passcode_linear_layout = 2131165194;
		public static final int com_ralverio_companionutil_id_passcord_asterisk1 = 2131165198;
		public static final int com_ralverio_companionutil_id_passcord_asterisk2 = 2131165200;
		public static final int com_ralverio_companionutil_id_passcord_asterisk3 = 2131165202;
		public static final int com_ralverio_companionutil_id_passcord_asterisk4 = 2131165204;
		public static final int com_ralverio_companionutil_id_passcord_edit_text1 = 2131165197;
		public static final int com_ralverio_companionutil_id_passcord_edit_text2 = 2131165199;
		public static final int com_ralverio_companionutil_id_passcord_edit_text3 = 2131165201;
		public static final int com_ralverio_companionutil_id_passcord_edit_text4 = 2131165203;
		public static final int com_ralverio_companionutil_id_passcord_instruction_layout = 2131165196;
		public static final int com_ralverio_companionutil_id_passcord_warning_text = 2131165195;
		public static final int com_ralverio_companionutil_id_phone_loading_image_view = 2131165188;
		public static final int com_ralverio_companionutil_id_pincode_edit_text = 2131165208;
		public static final int com_ralverio_companionutil_id_pincode_input_title_text = 2131165205;
		public static final int com_ralverio_companionutil_id_pincode_linear_layout = 2131165206;
		public static final int com_ralverio_companionutil_id_pincode_message_linear_layout = 2131165207;
		public static final int com_ralverio_companionutil_id_remote_osk_done_button = 2131165211;
		public static final int com_ralverio_companionutil_id_remote_osk_edit_text = 2131165210;
		public static final int com_ralverio_companionutil_id_remote_osk_header_padding = 2131165214;
		public static final int com_ralverio_companionutil_id_remote_osk_info_text = 2131165216;
		public static final int com_ralverio_companionutil_id_remote_osk_linear_layout = 2131165215;
		public static final int com_ralverio_companionutil_id_remote_osk_padding_layout = 2131165213;
		public static final int com_ralverio_companionutil_id_remote_osk_warning_text = 2131165212;
		public static final int com_ralverio_companionutil_id_send_button = 2131165209;
	}

	public static final class layout
	{
		public static final int com_ralverio_companionutil_layout_activity_connecting = 2130903041;
		public static final int com_ralverio_companionutil_layout_activity_discovery = 2130903042;
		public static final int com_ralverio_companionutil_layout_activity_login_processing = 2130903043;
		public static final int com_ralverio_companionutil_layout_activity_passcode_input = 2130903044;
		public static final int com_ralverio_companionutil_layout_activity_passcode_input_small = 2130903045;
		public static final int com_ralverio_companionutil_layout_activity_pincode_input = 2130903046;
		public static final int com_ralverio_companionutil_layout_activity_remote_osk_multi_line = 2130903047;
		public static final int com_ralverio_companionutil_layout_activity_remote_osk_single_line = 2130903048;
		public static final int com_ralverio_companionutil_layout_activity_signin = 2130903049;
		public static final int com_ralverio_companionutil_layout_activity_signin_transparent = 2130903050;
		public static final int com_ralverio_companionutil_layout_alert_dialog = 2130903051;
		public static final int com_ralverio_companionutil_layout_alert_dialog_game2_confirm = 2130903052;
		public static final int com_ralverio_companionutil_layout_alert_dialog_game_confirm = 2130903053;
		public static final int com_ralverio_companionutil_layout_column = 2130903054;
	}

	public static final class string
	{
		public static final int com_ralverio_companionutil_msg_app_close_and_start_again = 2131034144;
		public static final int com_ralverio_companionutil_msg_cancel_vb = 2131034113;
		public static final int com_ralverio_companionutil_msg_close_following_application = 2131034139;
		public static final int com_ralverio_companionutil_msg_close_following_application_plural = 2131034155;
		public static final int com_ralverio_companionutil_msg_close_vb = 2131034133;
		public static final int com_ralverio_companionutil_msg_comp_app_starting = 2131034124;
		public static final int com_ralverio_companionutil_msg_comp_connect_to = 2131034121;
		public static final int com_ralverio_companionutil_msg_comp_connected = 2131034122;
		public static final int com_ralverio_companionutil_msg_comp_connecting = 2131034123;
		public static final int com_ralverio_companionutil_msg_comp_error_close_gamecomp = 2131034128;
		public static final int com_ralverio_companionutil_msg_comp_error_close_syscomp = 2131034147;
		public static final int com_ralverio_companionutil_msg_comp_error_connection_timeout = 2131034130;
		public static final int com_ralverio_companionutil_msg_comp_error_could_not_login = 2131034131;
		public static final int com_ralverio_companionutil_msg_comp_error_could_not_start = 2131034126;
		public static final int com_ralverio_companionutil_msg_comp_error_disconnected = 2131034140;
		public static final int com_ralverio_companionutil_msg_comp_error_need_system_update = 2131034129;
		public static final int com_ralverio_companionutil_msg_comp_error_need_this_app = 2131034125;
		public static final int com_ralverio_companionutil_msg_comp_error_no_network_connection = 2131034134;
		public static final int com_ralverio_companionutil_msg_comp_error_other_user_using = 2131034151;
		public static final int com_ralverio_companionutil_msg_comp_error_wrong_number_entered = 2131034146;
		public static final int com_ralverio_companionutil_msg_comp_not_found = 2131034127;
		public static final int com_ralverio_companionutil_msg_comp_osk_info = 2131034152;
		public static final int com_ralverio_companionutil_msg_comp_register_device_first = 2131034148;
		public static final int com_ralverio_companionutil_msg_comp_rest = 2131034156;
		public static final int com_ralverio_companionutil_msg_comp_running = 2131034153;
		public static final int com_ralverio_companionutil_msg_enter_pin_code_on_ps4 = 2131034149;
		public static final int com_ralverio_companionutil_msg_error_comp_not_signed_in_ps4 = 2131034150;
		public static final int com_ralverio_companionutil_msg_error_invalid_character = 2131034132;
		public static final int com_ralverio_companionutil_msg_error_network_connection = 2131034114;
		public static final int com_ralverio_companionutil_msg_error_occurred = 2131034118;
		public static final int com_ralverio_companionutil_msg_error_psn_closed = 2131034137;
		public static final int com_ralverio_companionutil_msg_error_psn_maintenance = 2131034138;
		public static final int com_ralverio_companionutil_msg_error_register_device_over = 2131034142;
		public static final int com_ralverio_companionutil_msg_error_while_network_connection = 2131034115;
		public static final int com_ralverio_companionutil_msg_login_enter_passcode_instruction = 2131034143;
		public static final int com_ralverio_companionutil_msg_login_error_maximum_user_logon = 2131034154;
		public static final int com_ralverio_companionutil_msg_ok = 2131034112;
		public static final int com_ralverio_companionutil_msg_osk_enter = 2131034136;
		public static final int com_ralverio_companionutil_msg_osk_go = 2131034135;
		public static final int com_ralverio_companionutil_msg_passcode_not_correct = 2131034117;
		public static final int com_ralverio_companionutil_msg_search = 2131034119;
		public static final int com_ralverio_companionutil_msg_send_vb = 2131034120;
		public static final int com_ralverio_companionutil_msg_sign_in_psn_in_progress = 2131034141;
		public static final int com_ralverio_companionutil_msg_suspend_application_conf = 2131034116;
		public static final int com_ralverio_companionutil_msg_user_started_this_application = 2131034145;
	}
}
