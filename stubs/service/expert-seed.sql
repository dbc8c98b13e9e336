-- Seed data of the web-service stand-in (stubs/service): users, companies, menus with their SQL,
-- parties and vouchers. Menu SQL names its values as :CompanyId, :FromDate, :ToDate and :PartyCode;
-- the stand-in binds them as parameters.
CREATE TABLE client_user (client_user_id INT PRIMARY KEY, mobile_no VARCHAR(20), user_name VARCHAR(60));
CREATE TABLE company (client_user_company_id INT PRIMARY KEY, client_company_id INT, client_id INT,
  client_user_id INT, company_name VARCHAR(80), company_from_date DATE, company_to_date DATE,
  data_upload_date_time VARCHAR(30), company_code INT);
CREATE TABLE menu (client_user_menu_id INT PRIMARY KEY, client_user_company_id INT, menu_name VARCHAR(60),
  sr_no INT, is_dashboard BOOLEAN, has_graph BOOLEAN, menu_query VARCHAR(4000), detail_query VARCHAR(4000));
CREATE TABLE child_menu (client_user_child_menu_id INT PRIMARY KEY, client_user_menu_id INT,
  child_menu_name VARCHAR(60), child_query VARCHAR(4000), has_graph BOOLEAN);
CREATE TABLE dashboard (client_dashboard_id INT PRIMARY KEY, client_user_menu_id INT, dashboard_name VARCHAR(60),
  dashboard_type VARCHAR(20), dashboard_query VARCHAR(4000), target_menu_id INT);
CREATE TABLE message_template (client_user_menu_id INT, message_type CHAR(1), message_query VARCHAR(4000));
CREATE TABLE party (client_user_company_id INT, party_code VARCHAR(10), party_name VARCHAR(80),
  mobile_no VARCHAR(20), email VARCHAR(80));
CREATE TABLE voucher (voucher_id INT PRIMARY KEY, client_user_company_id INT, voucher_date DATE,
  voucher_type VARCHAR(10), party_code VARCHAR(10), account_name VARCHAR(60), amount DECIMAL(12,2));

INSERT INTO client_user VALUES (1, '9800000001', 'Ravi Shah'), (2, '9800000002', 'Meena Patel');

INSERT INTO company VALUES
 (101, 12, 7, 1, 'Demo Auto Traders', DATE '2024-04-01', DATE '2025-03-31', '2025-04-02 18:30', 5),
 (102, 13, 7, 1, 'Kiran Textiles', DATE '2023-04-01', DATE '2024-03-31', '2024-04-05 10:15', 6),
 (201, 14, 8, 2, 'Patel Hardware', DATE '2024-04-01', DATE '2025-03-31', '2025-04-01 09:00', 7);

INSERT INTO party VALUES
 (101, 'D001', 'Shree Auto Parts', '9811111111', 'accounts@shreeauto.example'),
 (101, 'D002', 'City Motors', '9822222222', 'office@citymotors.example'),
 (101, 'D003', 'Highway Garage', '9833333333', 'highway.garage@example.org'),
 (102, 'T001', 'Laxmi Fabrics', '9844444444', 'laxmi@fabrics.example');

INSERT INTO voucher VALUES
 (1, 101, DATE '2024-04-10', 'Sales', 'D001', 'Credit Sales', 20000.00),
 (2, 101, DATE '2024-05-12', 'Sales', 'D002', 'Credit Sales', 15500.00),
 (3, 101, DATE '2024-06-03', 'Receipt', 'D001', 'Bank', 12000.00),
 (4, 101, DATE '2024-06-20', 'Sales', 'D003', 'Cash Sales', 8000.00),
 (5, 101, DATE '2024-08-14', 'Sales', 'D001', 'Credit Sales', 9400.00),
 (6, 101, DATE '2024-11-02', 'Receipt', 'D002', 'Cash', 10000.00),
 (7, 101, DATE '2025-01-18', 'Sales', 'D003', 'Credit Sales', 12600.00),
 (8, 101, DATE '2025-03-15', 'Sales', 'D002', 'Cash Sales', 4750.00),
 (9, 101, DATE '2025-03-15', 'Receipt', 'D003', 'Bank', 6000.00),
 (10, 101, DATE '2025-03-31', 'Sales', 'D001', 'Credit Sales', 7250.50),
 (11, 101, DATE '2025-03-31', 'Sales', 'D002', 'Cash Sales', 3100.00),
 (12, 101, DATE '2025-03-31', 'Sales', 'D001', 'Cash Sales', 1500.00),
 (13, 101, DATE '2025-03-31', 'Receipt', 'D003', 'Cash', 5000.00),
 (14, 102, DATE '2024-03-31', 'Sales', 'T001', 'Credit Sales', 2300.00);

INSERT INTO menu VALUES
 (11, 101, 'Dashboard', 1, TRUE, FALSE, NULL, NULL),
 (12, 101, 'Sales Register', 2, FALSE, FALSE,
  'SELECT v.party_code AS "0 Code", FORMATDATETIME(v.voucher_date, ''dd/MM/yyyy'') AS "1L Date", p.party_name AS "2L Party", v.amount AS "3RY Amount"
   FROM voucher v JOIN party p ON p.client_user_company_id = v.client_user_company_id AND p.party_code = v.party_code
   WHERE v.client_user_company_id = :CompanyId AND v.voucher_type = ''Sales'' AND v.voucher_date BETWEEN :FromDate AND :ToDate
   ORDER BY v.voucher_date, v.voucher_id',
  'SELECT p.party_name || ''###'' || p.mobile_no || ''###'' || p.email AS "0 Party", FORMATDATETIME(v.voucher_date, ''dd/MM/yyyy'') AS "1L Date",
   v.voucher_type AS "2L Type", CASE WHEN v.voucher_type = ''Receipt'' THEN v.amount || '' C'' ELSE (-v.amount) || '' D'' END AS "3RY Amount"
   FROM voucher v JOIN party p ON p.client_user_company_id = v.client_user_company_id AND p.party_code = v.party_code
   WHERE v.client_user_company_id = :CompanyId AND v.party_code = :PartyCode AND v.voucher_date BETWEEN :FromDate AND :ToDate
   ORDER BY v.voucher_date, v.voucher_id'),
 (13, 101, 'Debtors Outstanding', 3, FALSE, FALSE,
  'SELECT p.party_code AS "0 Code", p.party_name AS "1L Party", CASE WHEN b.bal < 0 THEN b.bal || '' D'' ELSE b.bal || '' C'' END AS "2RY Balance"
   FROM party p JOIN (SELECT party_code, SUM(CASE WHEN voucher_type = ''Receipt'' THEN amount ELSE -amount END) AS bal FROM voucher
     WHERE client_user_company_id = :CompanyId AND voucher_date <= :ToDate GROUP BY party_code) b ON b.party_code = p.party_code
   WHERE p.client_user_company_id = :CompanyId ORDER BY p.party_code',
  NULL),
 (14, 101, 'Performance', 4, FALSE, TRUE, NULL, NULL),
 (15, 102, 'Sales Register', 1, FALSE, FALSE,
  'SELECT v.party_code AS "0 Code", FORMATDATETIME(v.voucher_date, ''dd/MM/yyyy'') AS "1L Date", v.amount AS "2RY Amount"
   FROM voucher v WHERE v.client_user_company_id = :CompanyId AND v.voucher_type = ''Sales'' AND v.voucher_date BETWEEN :FromDate AND :ToDate',
  NULL);

-- The party detail of the outstanding menu is the register's.
UPDATE menu SET detail_query = (SELECT detail_query FROM menu WHERE client_user_menu_id = 12) WHERE client_user_menu_id = 13;

INSERT INTO child_menu VALUES
 (21, 14, 'Monthly Sales',
  'SELECT FORMATDATETIME(MIN(voucher_date), ''MMM yyyy'') AS "1 Month", SUM(amount) AS "2 Amount" FROM voucher
   WHERE client_user_company_id = :CompanyId AND voucher_type = ''Sales'' AND voucher_date BETWEEN :FromDate AND :ToDate
   GROUP BY YEAR(voucher_date), MONTH(voucher_date) ORDER BY YEAR(voucher_date), MONTH(voucher_date)', TRUE),
 (22, 14, 'Monthly Receipts',
  'SELECT FORMATDATETIME(MIN(voucher_date), ''MMM yyyy'') AS "1 Month", SUM(amount) AS "2 Amount" FROM voucher
   WHERE client_user_company_id = :CompanyId AND voucher_type = ''Receipt'' AND voucher_date BETWEEN :FromDate AND :ToDate
   GROUP BY YEAR(voucher_date), MONTH(voucher_date) ORDER BY YEAR(voucher_date), MONTH(voucher_date)', TRUE);

INSERT INTO dashboard VALUES
 (31, 11, 'Debtors', 'Balance',
  'SELECT NULL AS "AccountName", COUNT(*) AS "TotalRecord", COALESCE(SUM(CASE WHEN voucher_type = ''Sales'' THEN amount ELSE -amount END), 0) AS "TotalAmount"
   FROM voucher WHERE client_user_company_id = :CompanyId AND voucher_date <= :ToDate', 13),
 (32, 11, 'Sales To Date', 'Balance',
  'SELECT NULL AS "AccountName", COUNT(*) AS "TotalRecord", COALESCE(SUM(amount), 0) AS "TotalAmount"
   FROM voucher WHERE client_user_company_id = :CompanyId AND voucher_type = ''Sales'' AND voucher_date <= :ToDate', 12),
 (33, 11, 'Receipts To Date', 'Balance',
  'SELECT NULL AS "AccountName", COUNT(*) AS "TotalRecord", COALESCE(SUM(amount), 0) AS "TotalAmount"
   FROM voucher WHERE client_user_company_id = :CompanyId AND voucher_type = ''Receipt'' AND voucher_date <= :ToDate', 13),
 (34, 11, 'Sales', 'Transaction',
  'SELECT account_name AS "AccountName", COUNT(*) AS "TotalRecord", SUM(amount) AS "TotalAmount" FROM voucher
   WHERE client_user_company_id = :CompanyId AND voucher_type = ''Sales'' AND voucher_date BETWEEN :FromDate AND :ToDate
   GROUP BY account_name ORDER BY account_name', 12),
 (35, 11, 'Receipts', 'Transaction',
  'SELECT account_name AS "AccountName", COUNT(*) AS "TotalRecord", SUM(amount) AS "TotalAmount" FROM voucher
   WHERE client_user_company_id = :CompanyId AND voucher_type = ''Receipt'' AND voucher_date BETWEEN :FromDate AND :ToDate
   GROUP BY account_name ORDER BY account_name', 13);

INSERT INTO message_template VALUES
 (12, 'T', 'SELECT ''Dear '' || p.party_name || '', your balance with us as on '' || FORMATDATETIME(CAST(:ToDate AS DATE), ''dd/MM/yyyy'') || '' is Rs. ''
   || COALESCE(SUM(CASE WHEN v.voucher_type = ''Sales'' THEN v.amount ELSE -v.amount END), 0) || ''.''
   FROM party p LEFT JOIN voucher v ON v.client_user_company_id = p.client_user_company_id AND v.party_code = p.party_code AND v.voucher_date <= :ToDate
   WHERE p.client_user_company_id = :CompanyId AND p.party_code = :PartyCode GROUP BY p.party_name'),
 (12, 'E', 'SELECT ''Dear '' || p.party_name || '', from '' || FORMATDATETIME(CAST(:FromDate AS DATE), ''dd/MM/yyyy'') || '' to '' || FORMATDATETIME(CAST(:ToDate AS DATE), ''dd/MM/yyyy'')
   || '' we billed you Rs. '' || COALESCE(SUM(CASE WHEN v.voucher_type = ''Sales'' THEN v.amount ELSE 0 END), 0)
   || '' and received Rs. '' || COALESCE(SUM(CASE WHEN v.voucher_type = ''Receipt'' THEN v.amount ELSE 0 END), 0) || ''.''
   FROM party p LEFT JOIN voucher v ON v.client_user_company_id = p.client_user_company_id AND v.party_code = p.party_code AND v.voucher_date BETWEEN :FromDate AND :ToDate
   WHERE p.client_user_company_id = :CompanyId AND p.party_code = :PartyCode GROUP BY p.party_name');
INSERT INTO message_template SELECT 13, message_type, message_query FROM message_template WHERE client_user_menu_id = 12;
