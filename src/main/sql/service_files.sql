-- The service files that the Service classes list: matrices (type mtrx) and backgrounds (type bg).
-- Each id is a db_ key of the servers' files.tab, so that a listed id can be handed to run.
DROP TABLE IF EXISTS service_files;
CREATE TABLE service_files (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  type VARCHAR(16) NOT NULL,
  name VARCHAR(255) NOT NULL,
  descr VARCHAR(255) NOT NULL,
  permission VARCHAR(16) NOT NULL,
  path VARCHAR(255) NOT NULL
);
INSERT INTO service_files (id, type, name, descr, permission, path) VALUES
  ('db_mtrx_vertebrate', 'mtrx', 'vertebrate.mtrx', 'Vertebrate matrices', 'public', 'vertebrate.mtrx'),
  ('db_mtrx_lab', 'mtrx', 'lab.mtrx', 'Lab & field matrices', 'private', 'lab.mtrx'),
  ('db_bg_promoter', 'bg', 'promoter.bg', 'Promoter background (<1 kb upstream)', 'public', 'promoter.bg');
